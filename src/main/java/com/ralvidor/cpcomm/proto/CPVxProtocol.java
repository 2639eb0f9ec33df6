/*
 * Exposes CAN frame sending, filters and bit rate, MCU version, RTC, outputs, ACC, voltage and
 * input status, and an MCU update started from a file, as thin wrappers around native calls that
 * take the inherited mProxyId handle first. Each operation passes its arguments to native code
 * without checking them in Java. Each listener setter refuses null with a log message, stores the
 * listener and keeps the registration id that native code returns. Those ids are the state
 * release() needs: it runs the base teardown first and then deletes each stored registration. The
 * wrapping methods are final, so subclasses can add features but cannot change how these calls
 * reach native code.
 */
package com.ralvidor.cpcomm.proto;

import android.util.Log;

import com.ralvidor.cpcomm.common.AccStatusChangedListener;
import com.ralvidor.cpcomm.common.CPCanFilterStruct;
import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.GpioStatusListener;
import com.ralvidor.cpcomm.common.McuUpdataProgressListener;
import com.ralvidor.cpcomm.common.RtcListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;
import com.ralvidor.cpcomm.common.VoltageChangedListener;
import com.ralvidor.cpcomm.frame.ICPCanFrame;

/**
 * Abstract, so it is used through a subclass; CPVxProtocolProxy, the subclass shown here, performs
 * the native initialisation in its constructor.
 */
public abstract class CPVxProtocol extends Protocol implements ICPCanFrame {
	private static final String TAG = ICPCanFrame.class.getSimpleName();

	/**
	 * Each listener is paired with the registration id that release() later deletes; an id stays 0
	 * until its setter succeeds.
	 */
	protected ValueChangedListener mValueChangedListener;
	protected long mValueChangedListenerId;
	protected RtcListener mRtcListener;
	protected long mRtcListenerId;
	protected McuUpdataProgressListener mMcuUpdataProgressListener;
	protected long mMcuUpdataProgressListenerId;
	protected AccStatusChangedListener mAccStatusChangedListener;
	protected long mAccStatusChangedListenerId;
	protected VoltageChangedListener mVoltageChangedListener;
	protected long mVoltageChangedListenerId;
	/**
	 * Shared by getInputStatus and setOnInputStatusChanged, so whichever of them ran last decides
	 * which registration release() deletes.
	 */
	protected GpioStatusListener mGpioStatusListener;
	protected long mGpioStatusListenerId;

	public CPVxProtocol() {
		super();
	}

	@Override
	public final void sendCanFrame(int channel, int id, boolean isextframe,
			boolean isremote, int size, byte[] data) {
		// Java does not check that size matches data.length, so keeping them consistent is the
		// caller's job.
		native_cpvx_proto_send_canframe(mProxyId, channel, id, isextframe,
				isremote, size, data);
	}

	@Override
	public final void setCanFrameRxListener(CPCanFrameRxListener listener) {
		// A null listener is refused with a log message and no exception, which leaves the
		// previously stored listener and id in place.
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		// Stored in the base-class fields, so Protocol.disconnect() and release() delete this
		// registration.
		mRxListener = listener;
		mRxListenerId = native_cpvx_proto_reg_rxlistener(mProxyId, mRxListener);
	}

	@Override
	public final void requestValue(short valueid, byte[] data) {
		native_cpvx_proto_requestval(mProxyId, valueid, data);
	}

	@Override
	public final void setValueChangedListener(ValueChangedListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mValueChangedListener = listener;
		mValueChangedListenerId = native_cpvx_proto_reg_valchange_listener(
				mProxyId, mValueChangedListener);
	}

	@Override
	public final void setCANBaudrate(int channel, int baudrate) {
		// Both channel and baudrate are plain ints passed straight through; Protocol defines the
		// CAN_BAUD_ constants in bits per second, for example CAN_BAUD_500K is 500000.
		native_cpvx_proto_set_can_baudrate(mProxyId, channel, baudrate);
	}

	@Override
	public final void addFilter(Channel channel, byte[] filter) {
		// Channel is sent as its enum ordinal, so reordering the Channel constants changes which
		// channel native code receives, and a null channel throws NullPointerException here.
		native_cpvx_proto_add_filter(mProxyId, channel.ordinal(), filter);
	}

	@Override
	public final void setFilters(Channel channel,
			CPCanFilterStruct[] filter) {
		// Passed on as Object[], because the native signature does not name CPCanFilterStruct.
		native_cpvx_proto_set_filters(mProxyId, channel.ordinal(), filter);
	}

	@Override
	public final void clearFilters(Channel channel) {
		native_cpvx_proto_clear_filters(mProxyId, channel.ordinal());
	}

	@Override
	public final String getMcuVersion() {
		return native_cpvx_proto_get_mcu_ver(mProxyId);
	}

	@Override
	public final void getMcuRtcTime(RtcListener listener) {
		// The RTC time is not returned here; the caller can only get it through the listener
		// registered below.
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mRtcListener = listener;
		mRtcListenerId = native_cpvx_proto_reg_rtc_listener(mProxyId,
				mRtcListener);
	}

	@Override
	@Deprecated
	public final void getInputStatus(int io, GpioStatusListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mGpioStatusListener = listener;
		// Unlike setOnInputStatusChanged, which passes no io, this registration is tied to the
		// single input given by io.
		mGpioStatusListenerId = native_cpvx_proto_reg_gpio_status_listener(
				mProxyId, io, mGpioStatusListener);
	}

	@Override
	public final void setOnMcuUpdataProgress(McuUpdataProgressListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mMcuUpdataProgressListener = listener;
		mMcuUpdataProgressListenerId = native_cpvx_proto_reg_mcu_updata_progress_listener(
				mProxyId, mMcuUpdataProgressListener);
	}

	@Override
	public final void setOnAccStatusChanged(AccStatusChangedListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mAccStatusChangedListener = listener;
		mAccStatusChangedListenerId = native_cpvx_proto_reg_acc_status_listener(
				mProxyId, mAccStatusChangedListener);
	}

	@Override
	public final void setOnVoltageChanged(VoltageChangedListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mVoltageChangedListener = listener;
		mVoltageChangedListenerId = native_cpvx_proto_reg_volt_changed_listener(
				mProxyId, mVoltageChangedListener);
	}

	@Override
	public final void setOnInputStatusChanged(GpioStatusListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mGpioStatusListener = listener;
		mGpioStatusListenerId = native_cpvx_proto_set_all_gpio_status_listener(
				mProxyId, mGpioStatusListener);
	}

	@Override
	public final boolean startMcuUpdata(String file) {
		// Returns the native result for starting the update from the given file path; register a
		// listener with setOnMcuUpdataProgress to receive progress reports.
		return native_cpvx_proto_start_mcu_updata(mProxyId, file);
	}

	@Override
	public final void setMcuRtcTime(int year, int mon, int day, int hour,
			int min, int sec) {
		// The date and time fields are passed exactly as given, with no range check in Java.
		native_cpvx_proto_set_rtc(mProxyId, year, mon, day, hour, min, sec);
	}

	@Override
	public final void setOutputStatus(int io, boolean status) {
		native_cpvx_proto_set_output_status(mProxyId, io, status);
	}

	@Override
	public final void setMcuAccoffDelay(int delayMs) {
		// A negative delayMs is not rejected here; the value goes to native code unchanged.
		native_cpvx_proto_set_mcu_accoff_delay(mProxyId, delayMs);
	}
    
    @Override
    public final void setMcuShutdownDelay(int delayMs) {
        native_cpvx_proto_set_mcu_shutdown_delay(mProxyId, delayMs);
    }
    
    @Override
    public final void requestMcuShutdown() {
        native_cpvx_proto_request_mcu_shutdown(mProxyId);
    }
    
	@Override
	public synchronized void release() {
		// The base teardown runs first: it disconnects if still connected and deletes the rx
		// registration. The six ids below are deleted after that, and any id that was never
		// registered is passed as 0.
		super.release();
		native_proto_listener_delete(mValueChangedListenerId);
		native_proto_listener_delete(mRtcListenerId);
		native_proto_listener_delete(mMcuUpdataProgressListenerId);
		native_proto_listener_delete(mAccStatusChangedListenerId);
		native_proto_listener_delete(mVoltageChangedListenerId);
		native_proto_listener_delete(mGpioStatusListenerId);
	}
	
	private native void native_cpvx_proto_send_canframe(long proxyid, int channel, int id, boolean isextframe, boolean isremote, int size, byte[] data);

	private native long native_cpvx_proto_reg_rxlistener(long proxyid,
			Object listener);

	private native void native_cpvx_proto_requestval(long proxyid,
			short valueid, byte[] data);

	private native long native_cpvx_proto_reg_valchange_listener(long proxyid,
			Object listener);

	private native void native_cpvx_proto_set_can_baudrate(long proxyid, int channel, int baudrate);

	private native void native_cpvx_proto_add_filter(long proxyid, int channel, byte[] filter);
    
    private native void native_cpvx_proto_set_filters(long proxyid, int channel, Object[] filter);
    
	private native void native_cpvx_proto_clear_filters(long proxyid, int channel);

    
	private native String native_cpvx_proto_get_mcu_ver(long proxyid);

	private native long native_cpvx_proto_reg_rtc_listener(long proxyid,
			Object listener);

	private native long native_cpvx_proto_reg_gpio_status_listener(
			long proxyid, int io, Object listener);

	private native long native_cpvx_proto_reg_mcu_updata_progress_listener(
			long proxyid, Object listener);

	private native boolean native_cpvx_proto_start_mcu_updata(long proxyid,
			String filename);

	private native long native_cpvx_proto_reg_acc_status_listener(
			long proxyid, Object listener);

	private native long native_cpvx_proto_reg_volt_changed_listener(
			long proxyid, Object listener);

	private native long native_cpvx_proto_set_all_gpio_status_listener(
			long proxyid, Object listener);

	private native void native_cpvx_proto_set_rtc(long proxyid, int year,
			int mon, int day, int hour, int min, int sec);

	private native void native_cpvx_proto_set_output_status(long proxyid,
			int io, boolean status);

	private native void native_cpvx_proto_set_mcu_accoff_delay(long proxyid,
			int delayMs);
    
    private native void native_cpvx_proto_set_mcu_shutdown_delay(long proxyid, int delayMs);
    
    private native void native_cpvx_proto_request_mcu_shutdown(long proxyid);
}
