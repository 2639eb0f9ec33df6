/*
 * Tracks one pile being pressed in segments, turning live sensor readings into stroke,
 * pipe-segment and weld records. The bind methods register observers on the CAN bus mould and
 * sensor servers, and these only copy the latest readings into fields. startWork schedules two
 * one-second polls: judgeState reads those fields to detect strokes, laser triggers and welds, and
 * RecordCaller logs a raw status line. Strokes and segments are kept in the hammers and pipes
 * maps, written to the database through the DAO classes, and pushed to ProcessTrackSubject
 * observers. updateReport closes any open stroke and the current segment, and stopWork shuts the
 * executors down for good.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Server;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Server;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.ZhouZhengSensorState;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Server;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserObserver;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserServer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Server;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.baseframework.dao.HammerProcessDao;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.po.HammerMeterModel;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call order matters: setListener must come before startWork, because logger is dereferenced
 * without a null check in the poll catch blocks, insertHammer and updatePipe, and judgeState does
 * nothing until the encoder has reported once.
 */
public class Assembly4HammerJYZFinally4 implements IAssembly {

	/**
	 * Also used as the registration key for every observer this class binds, so unbinding with TAG
	 * removes exactly these observers.
	 */
	private static final String TAG = "HammerJYZFinally4";
	/**
	 * Tag under which the state-judging poll's future is stored in futureMap.
	 */
	private static final String KEY1 = "key1";
	/**
	 * Tag under which the raw-record poll's future is stored in futureMap.
	 */
	private static final String KEY3 = "key3";

	/**
	 * Open-pipe option from ConfigUtil; when set, the laser trigger replaces the measured length
	 * of segments 1 and 2 with pipe1 and pipe2.
	 */
	private boolean isOpen;
	/**
	 * Written both by the mould observer and the inclination observer, so it holds whichever
	 * reported last.
	 */
	private float vertical;
	/**
	 * Last result of caculateAvgHammer, recomputed at each stroke stop.
	 */
	private int avgHammer;
	private double currentH;// 现在高度H
	private double currentX;// 现在X
	private double currentY;// 现在Y
	/**
	 * Only assigned in buildPipe, where it is the new segment's top height before it is copied
	 * into the PipeModel.
	 */
	private float apogee;// 桩顶海拔
	private float perigee;// 桩尖海拔
	/**
	 * Compared with 4 in updateFilling, and zeroed when the RTK device reports DISCONNECT or FAIL.
	 */
	private int gpsQuality;// gps状态
	private double lat;// gps纬度
	private double lng;// gps经度
	/**
	 * Set by the mould observer as currentX minus infectX, the position's offset from the point's
	 * stored coordinate.
	 */
	private float dltaX;// 偏差X
	private float dltaY;// 偏差Y
	private float degreeX;
	private float degreeY;
	private float baseHeight;// 基准高度
	private float machineLen;
	private float pipe1;// 设计第一节桩长
	private float pipe2;// 设计第二节桩长
	private float elevation;// RTK高程
	/**
	 * Added to the reference height (currentH - gps1Len) to give a segment's top, and copied into
	 * pipeUnDepthed when the laser fires.
	 */
	private float laserLen = 0.0f; // 激光单独阈值
	/**
	 * Subtracted from currentH in every height calculation; currentH - gps1Len is the reference
	 * height the segment maths is built on.
	 */
	private float gps1Len = 0.0f; // GPS激光单独阈值
	private float oneScale = 1.0f;// 第一区间压力系数
	private float twoScale = 1.0f;// 第二区间压力系数
	private float threeScale = 1.0f;// 第三区间压力系数
	/**
	 * startFilling moves the segment's top and bottom only when the gap between measured and
	 * stored top is larger than this.
	 */
	private float minDis = 0.0f;// 最小调整值
	private float rtkPipeLen;//送桩器总长度
	private float rtkStandard;//桩顶标高
	/**
	 * Set only while a stroke is in progress and written only into the raw record line.
	 */
	private float validRtkElevation;//RTK桩顶有效标高

	/**
	 * Two threads, so the judge poll and the record poll can run at the same time; created once in
	 * the constructor and never recreated after stopWork.
	 */
	private ScheduledExecutorService pollingExecutor;
	/**
	 * Single-thread executors queue RecordCaller and JudgeCaller runs one after another, so a run
	 * that overruns its wait delays the next instead of running next to it.
	 */
	private final ExecutorService recordExecutor = Executors.newSingleThreadExecutor();
	private final ExecutorService judgeExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Holds at most one future per tag; a second polling call with the same tag replaces the
	 * stored entry.
	 */
	private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<String, ScheduledFuture<?>>();
	/**
	 * Becomes true on the first encoder length and stays true; judgeState is a no-op until then,
	 * so length is valid before a stroke height is taken.
	 */
	private AtomicBoolean initGps = new AtomicBoolean(false);
	/**
	 * Set by startWork and cleared by updateReport; gates judgeState together with initGps.
	 */
	private AtomicBoolean isRun = new AtomicBoolean(false);
	private IContentCallback logger;
	/**
	 * Used only as a Runnable by the scheduled pool, never started as a thread itself.
	 */
	private Thread recordThread = new Thread() {
		// 定时后台记录工作状态
		@Override
		public void run() {
			// 用于写行程内容的定时器
			try {
				ExecutorService pExecutor = recordExecutor;
				Future<Boolean> result = pExecutor.submit(new RecordCaller());
				// Waits up to one second so a slow write cannot block the polling thread
				// indefinitely; a timeout only ends the wait, the queued task still runs.
				result.get(1000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				// Catching everything is required: scheduleAtFixedRate stops scheduling a task
				// after its first thrown exception.
				logger.w(TAG, "" + e.toString());
			}
		}
	};
	/**
	 * Like recordThread, this is run by the scheduled pool; its 200 ms wait is shorter than the
	 * 1000 ms period.
	 */
	private Thread judgeThread = new Thread() {
		@Override
		public void run() {
			// 用于更新状态的定时器
			try {
				ExecutorService pExecutor = judgeExecutor;
				pExecutor.submit(new JudgeCaller()).get(200, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				logger.w(TAG, "" + e.toString());
			}
		}
	};
	/**
	 * Compared against the clock in updateFilling; RTK data older than 3000 ms makes
	 * validRtkElevation 0.
	 */
	private long recvRtkTime = NTP.currentTimeMillis();// 最近一次收到RTK数据的时间

	private float pileDepth;
	private String pileName;
	private int allHammer;
	private String uuid;
	/**
	 * Strokes on the current segment: incremented in startFilling and reset to 0 by buildPipe.
	 */
	private AtomicInteger hammerCount;// 当前打桩计数
	/**
	 * buildPipe increments it to get the new segment's order, so starting from 0 the first built
	 * segment gets order 1.
	 */
	private AtomicInteger pipeCount;// 当前桩节计数 1开始
	private MachineryStage machineryStage;
	private float infectX;
	private float infectY;
	private float infectH;
	/**
	 * Incremented once per PilingProcessModel built, giving track records a strictly increasing
	 * order number seeded from the constructor argument.
	 */
	private AtomicInteger orderNum;// 全局递增order

	/**
	 * Restores progress from stored records: a null tube means no segment exists yet, so counters
	 * start at 0 and judgeState builds the first segment on its second gated tick.
	 */
	public Assembly4HammerJYZFinally4(PilePointModel point, PipeModel tube, LinkedHashMap<Integer, PipeModel> pipes, HammerProcessModel hammerProcess, float pileDepth,
			int allHammer, int orderNum, List<HammerMeterModel> meterModels, List<HammerProcessModel> hammers) {
		try {
			// Runs first so every threshold and length from ConfigUtil is set before any other
			// field is derived.
			updateJudgeParam();
			subject = new ProcessTrackSubject();
			this.pipes = pipes;
			if (meterModels == null) {
				meterModels = new ArrayList<HammerMeterModel>();
			}
			if (hammers == null) {
				hammers = new ArrayList<HammerProcessModel>();
			}
			this.piling = meterModels;
			// Keyed by stroke number; duplicate stroke numbers keep the last model, and the sum in
			// caculateAllPeneration covers these restored strokes.
			for (HammerProcessModel model : hammers) {
				this.hammers.put(model.getHammer(), model);
			}
			this.pileName = point.getPileName();
			this.uuid = point.getUUID();
			this.pileDepth = pileDepth;
			this.allHammer = allHammer;
			// 100.0f is the value the whole class treats as remaining length not yet measured; the
			// laser trigger only fires while it is set.
			if (tube == null) {
				hammerCount = new AtomicInteger(0);
				pipeUnDepthed = 100.0f;
				pipeCount = new AtomicInteger(0);
			} else {
				// Resume stroke numbering from the last stored stroke, or from 0 if none was
				// passed.
				int hammerNo = hammerProcess == null ? 0 : hammerProcess.getHammer();
				hammerCount = new AtomicInteger(hammerNo);
				pipeUnDepthed = tube.getPipeUnDepthed();
				pipeCount = new AtomicInteger(tube.getPipeOrder());
			}
			this.infectX = (float) point.getInfactX();
			this.infectY = (float) point.getInfactY();
			this.infectH = point.getInfactH();
			// Stage timers start at zero with their end time set to now, so the first accumulated
			// interval is measured from construction.
			machineryStage = new MachineryStage();
			machineryStage.machineryTotalTime = 0;
			machineryStage.machineryEndTime = NTP.currentTimeMillis();
			fillingStage = new FillingStage();
			fillingStage.fillingTotalTime = 0;
			fillingStage.fillingEndTime = NTP.currentTimeMillis();
			fillingStage.fillingDis = 0;
			fillingStage.fillingHeight = 0;
			weld1Stage = new WeldStage();
			weld1Stage.fillingEndTime = NTP.currentTimeMillis();
			weld1Stage.fillingTotalTime = 0;
			weld2Stage = new WeldStage();
			weld2Stage.fillingEndTime = NTP.currentTimeMillis();
			weld2Stage.fillingTotalTime = 0;
			this.orderNum = new AtomicInteger(orderNum);
			this.hammerProcess = hammerProcess;
			this.pipe = tube;
			// Any exception above is only logged, leaving later fields such as pollingExecutor
			// unset, which makes startWork fail.
			this.pollingExecutor = Executors.newScheduledThreadPool(2);
		} catch (Exception e) {
			LogToFile.e(TAG, "Assembly4HammerJYZFinally4 Exception:" + e.getMessage());
		}
	}

	/**
	 * Reloads every configurable threshold and length; it can be called again later, and
	 * judgeState picks up new values on its next tick.
	 */
	@Override
	public void updateJudgeParam() {
		ConfigUtil config = ConfigUtil.getInstance();
		laserLen = config.getProcessLaserLen();
		gps1Len = config.getProcessGps1Len();
		minDis = config.getProcessMinDis();
		oneScale = config.getCompareOneScale();
		twoScale = config.getCompareTwoScale();
		threeScale = config.getCompareThreecale();
		isOpen = config.getProcessOpenPipe();
		// These lengths are used only when the open-pipe option is set.
		this.pipe1 = config.getProcessPipe1Len();
		this.pipe2 = config.getProcessPipe2Len();
		this.baseHeight = config.getProcessBase();
		this.machineLen = config.getProcessMachineLen();
		this.hPressureWork = config.getHPressureWork();
		this.mPressureWork = config.getMPressureWork();
		this.rtkPipeLen = config.getRtkPipeLen();
		this.rtkStandard = config.getRtkStandard();
	}

	/**
	 * Chooses a scale from how many of the two cylinder flags are set and multiplies the gauge
	 * pressure by it and by 10. Example: flags 1 and 0 sum to 1, so with twoScale 1.2 and
	 * mPressure 2.5 the result is 1.2 * 2.5 * 10 = 30.0; any sum of 2 or more uses threeScale.
	 */
	private float caculatePressure(int AState1, int AState2, float mPressure) {
		int zhouzhengSum = AState1 + AState2;
		return zhouzhengSum == 0 ? oneScale * mPressure * 10 : zhouzhengSum == 1 ? twoScale * mPressure * 10 : threeScale * mPressure * 10;
	}

	private float getVertical() {
		return vertical;
	}

	public ScheduledFuture<?> getFuture(String tag) {
		return futureMap.get(tag);
	}

	public void setFuture1(String tag, ScheduledFuture<?> future) {
		futureMap.put(tag, future);
	}

	/**
	 * 启动轮询
	 * 
	 * @param mTag
	 * @param run
	 * @param delay
	 *            多少毫秒后执行
	 * @param interval
	 *            间隔时间执行
	 */
	public void polling(String mTag, Runnable run, int delay, int interval) {
		// Fixed-rate scheduling: runs that overrun the interval are not run in parallel but start
		// late, one after another.
		ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(run, delay, interval, TimeUnit.MILLISECONDS);
		setFuture1(mTag, future);
	}

	/**
	 * 强制停止指定的轮询线程
	 *
	 * @param tag
	 */
	public boolean cancelPoll(String tag) {
		// The tag must have been registered through polling first, otherwise getFuture returns
		// null here; cancel(true) interrupts a run in progress.
		getFuture(tag).cancel(true);
		return false;
	}

	/**
	 * Created in the constructor; every notify path still checks it for null, so a failed
	 * constructor does not break observers.
	 */
	private ProcessTrackSubject subject;

	@Override
	public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
		if (subject != null) {
			subject.addObserver(key, observer);
		}
	}

	@Override
	public void unBindProcessTrackObserver(String key) {
		if (subject != null) {
			subject.removeObserver(key);
		}
	}

	/**
	 * Snapshots the live position, offsets, tilt and pile depth alongside the passed stroke
	 * values; each call consumes one orderNum and stamps the current NTP time.
	 */
	private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int isUp, float drillingHeight, float offsetZ, float pipeZ, float allPressure,
			int pressurePhase) {
		PilingProcessModel model = new PilingProcessModel();
		model.setUUID(uuid);
		model.setCurrentX(currentX);
		model.setCurrentY(currentY);
		model.setCurrentH((float) currentH);
		model.setIsUp(isUp);
		model.setDrillingHeight(drillingHeight);
		model.setOffsetX(dltaX);
		model.setOffsetY(dltaY);
		model.setDegreeX(degreeX);
		model.setDegreeY(degreeY);
		model.setVerticality(getVertical());
		model.setDrillingDepth(pileDepth);
		model.setPenetration(penetration);
		model.setHammer(hammer);
		model.setPileName(pileName);
		model.setPipeOrder(pipeOrder);
		model.setPipeLen(pipeLen);
		model.setOrderNumber(orderNum.incrementAndGet());
		model.setTimetemp(NTP.currentTimeMillis());
		model.setPipeZ(pipeZ);
		model.setOffsetZ(offsetZ);
		model.setAllPressure(allPressure);
		model.setPressureState(pressurePhase);
		return model;
	}

	/**
	 * Binds or unbinds the mould observer that supplies position and tilt; nothing happens if the
	 * mould node or component is absent.
	 */
	@Override
	public void bindMouldComponent(boolean isBind) {
		MouldNode mouldNode = CanBus.Instance().getMould();
		if (mouldNode != null) {
			MouldComponent component = mouldNode.getMould();
			if (component != null) {
				if (isBind) {
					// 绑定桩机数据观察者
					component.bindSubject(TAG, new MouldObserver() {

						@Override
						public void mouldTrackNotify(MouldTrack track) {
							try {
								currentX = track.getMouldX();
								currentY = track.getMouldY();
								currentH = track.getMouldH();
								degreeX = track.getDegreeX();
								degreeY = track.getDegreeY();
								vertical = track.getVerticality();
								// Example: currentX 100.35 with infectX 100.00 gives dltaX 0.35.
								dltaX = (float) (currentX - infectX);
								dltaY = (float) (currentY - infectY);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					component.unBindSubject(TAG);
				}
			}
		}
	}

	/**
	 * Both polls start 1000 ms after this call and repeat every 1000 ms; isRun is set first so the
	 * first judge tick is not skipped.
	 */
	@Override
	public void startWork() {
		isRun.set(true);
		polling(KEY1, judgeThread, 1000, 1000);
		polling(KEY3, recordThread, 1000, 1000);
	}

	/**
	 * Registers one observer per sensor server that exists on the SSM node; missing servers are
	 * skipped, and each observer only stores the latest value for judgeState.
	 */
	@Override
	public void bindEncoder(boolean isBind) {
		final SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			EncoderServer eServer = (EncoderServer) node.get("SSM_ENCODER");
			if (eServer != null) {
				if (isBind) {
					eServer.bindSubject(TAG, new EncoderObserver() {

						@Override
						public void notifyLength(float len) {
							// The first length reading unlocks judgeState through initGps.
							initGps.set(true);
							length = len;
						}
					});
				} else {
					eServer.unBindSubject(TAG);
				}
			}
			Laser1Server lServer = (Laser1Server) node.get("SSM_LASER1");
			if (lServer != null) {
				if (isBind) {
					lServer.bindSubject(TAG, new Laser1Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							// A local isOpen shadows the field; for this laser, sensor mode OPEN
							// maps to OPEN.
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
							isOpenLaser1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
						}
					});
				} else {
					lServer.unBindSubject(TAG);
				}
			}
			KG1Server k1Server = (KG1Server) node.get("SSM_KG1");
			if (k1Server != null) {
				// Having KG1 or KG2 present switches judgeState to switch mode for the belt,
				// whether binding or unbinding.
				isUserMKG = true;
				if (isBind) {
					k1Server.bindSubject(TAG, new KG1Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							// For these switches the mapping is inverted: sensor mode CLOSE
							// becomes OPEN; RecordCaller prints them inverted again.
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
							isOpenBeltKG1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
							if (isOpenBeltKG1 == OpenStateEnum.OPEN) {
								// isOpenYZKG follows KG1 directly, so KG1 alone decides the belt
								// switch state.
								isOpenYZKG = OpenStateEnum.OPEN;
							} else {
								isOpenYZKG = OpenStateEnum.CLOSE;
							}
						}
					});
				} else {
					k1Server.unBindSubject(TAG);
				}
			}
			KG2Server k2Server = (KG2Server) node.get("SSM_KG2");
			if (k2Server != null) {
				isUserMKG = true;
				if (isBind) {
					k2Server.bindSubject(TAG, new KG2Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
							isOpenBeltKG2 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
						}
					});
				} else {
					k2Server.unBindSubject(TAG);
				}
			}
			KG3Server k3Server = (KG3Server) node.get("SSM_KG3");
			if (k3Server != null) {
				isUserHKG = true;
				if (isBind) {
					k3Server.bindSubject(TAG, new KG3Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
							isOpenBeltKG3 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
							if (isOpenBeltKG3 == OpenStateEnum.OPEN) {
								// KG3 and KG4 form a latch on isOpenBZKG: KG3 opening sets it
								// OPEN, KG4 opening sets it CLOSE, and it otherwise keeps its last
								// value.
								isOpenBZKG = OpenStateEnum.OPEN;
							}
						}
					});
				} else {
					k3Server.unBindSubject(TAG);
				}
			}
			KG4Server k4Server = (KG4Server) node.get("SSM_KG4");
			if (k4Server != null) {
				isUserHKG = true;
				if (isBind) {
					k4Server.bindSubject(TAG, new KG4Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
							isOpenBeltKG4 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
							if (isOpenBeltKG4 == OpenStateEnum.OPEN) {
								isOpenBZKG = OpenStateEnum.CLOSE;
							}
						}
					});
				} else {
					k4Server.unBindSubject(TAG);
				}
			}

			InclinationServer iServer = (InclinationServer) node.get("SSM_INCLINATION");
			if (iServer != null) {
				if (isBind) {
					iServer.bindSubject(TAG, new InclinationObserver() {

						@Override
						public void notifyAngle(float rx, float ry, float rz, float vertical) {
							// Qualified with the outer class because the parameter shadows the
							// field of the same name.
							Assembly4HammerJYZFinally4.this.vertical = vertical;
						}
					});
				} else {
					iServer.unBindSubject(TAG);
				}
			}
			LaserServer lhServer = (LaserServer) node.get("SSM_LASER");
			if (lhServer != null) {
				if (isBind) {
					lhServer.bindSubject(TAG, new LaserObserver() {

						@Override
						public void notifyLaserValue(float l, String state) {
							laserValue = l;
						}
					});
				} else {
					lhServer.unBindSubject(TAG);
				}
			}
			// Logs which mode the flags chose: switch mode if any of KG1 to KG4 was found,
			// pressure mode otherwise.
			GetRawData.getIntance().CollectProcess(pileName, "当前使用模式:" + ((isUserMKG || isUserHKG) ? "挡杆模式" : "压力模式"));
		}
	}

	/**
	 * Binds the pressure gauges, both cylinder sensors and the RTK receiver; as in bindEncoder,
	 * observers only store readings.
	 */
	@Override
	public void bindHammer(boolean isBind) {
		final SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			HPressureServer hhServer = (HPressureServer) node.get("SSM_HPRESSURE");
			if (hhServer != null && isBind) {
				hhServer.bindSubject(TAG, new HPressureObserver() {
					@Override
					public void notifyHPressure(boolean open, float cMpa) {
						hpressure = cMpa;
						// In pressure mode this flag decides the machinery state only on the first
						// judged tick; later ticks use isOpenBZKG with the hpressure threshold.
						isOpenHPressure = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
					}
				});
			} else if (hhServer != null) {
				hhServer.unBindSubject(TAG);
			}
			MPressureServer mServer = (MPressureServer) node.get("SSM_MPRESSURE");
			if (mServer != null) {
				if (isBind) {
					mServer.bindSubject(TAG, new MPressureObserver() {
						@Override
						public void notifyMPressure(boolean open, float mPressure) {
							mpressure = mPressure;
							isOpenMPressure = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
						}
					});
				} else {
					mServer.unBindSubject(TAG);
				}
			}
			APressure1Server a21Server = (APressure1Server) node.get("SSM_APRESSURE1");
			if (a21Server != null) {
				if (isBind) {
					a21Server.bindSubject(TAG, new APressure1Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
							isOpenAPressure1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
						}
					});
				} else {
					a21Server.unBindSubject(TAG);
				}
			}

			APressure2Server a22Server = (APressure2Server) node.get("SSM_APRESSURE2");
			if (a22Server != null) {
				if (isBind) {
					a22Server.bindSubject(TAG, new APressure2Observer() {
						@Override
						public void notifyZhouZhengState(int state) {
							boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
							isOpenAPressure2 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
						}
					});
				} else {
					a22Server.unBindSubject(TAG);
				}
			}
			RtkServer rtkServer = (RtkServer) node.get("SSM_RTK");
			if (rtkServer != null) {
				if (isBind) {
					rtkServer.bindSubject(TAG, new RtkObserver() {
						@Override
						public void notifyRaw(int gpsQuality1, double lat1, double lng1, float elevation1, long time) {
							// notifyRaw supplies position and fix quality with its own timestamp;
							// notifyRtk supplies the elevation separately.
							gpsQuality = gpsQuality1;
							lat = lat1;
							lng = lng1;
							// Uses the receiver's timestamp, not the local clock, so the 3000 ms
							// freshness check compares the two time sources.
							recvRtkTime = time;
						}

						@Override
						public void notifyRtk(int type, float elevation) {
							Assembly4HammerJYZFinally4.this.elevation = elevation;
						}
					});
					rtkServer.bindDeviceObserver(TAG, new SensorDeviceObserver() {
						@Override
						public void deviceStateNotify(SensorDeviceState state) {
							DeviceStateEnum stateEnum = DeviceStateEnum.int2map(state.getType());
							// Zeroing gpsQuality makes updateFilling report validRtkElevation as 0
							// until a new fix arrives.
							if (stateEnum == DeviceStateEnum.DISCONNECT || stateEnum == DeviceStateEnum.FAIL) {
								lat = 0 ;
								lng = 0 ;
								elevation = 0;
								gpsQuality = 0;
							}
						}
					});
				} else {
					rtkServer.unBindDeviceObserver(TAG);
				}
			}
		}

	}

	/**
	 * Derived each judge tick from the mode and thresholds; not written by any observer.
	 */
	private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenMPressure = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenHPressure = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
	/**
	 * Mirrors KG1 and is read only in switch mode.
	 */
	private OpenStateEnum isOpenYZKG = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenBeltKG1 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenBeltKG2 = OpenStateEnum.CLOSE;
	/**
	 * Latched by KG3 and KG4; read on every judge tick after the first, whatever the mode.
	 */
	private OpenStateEnum isOpenBZKG = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenBeltKG3 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenBeltKG4 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
	private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;
	/**
	 * Set during bindEncoder when a KG server exists; neither flag is ever cleared.
	 */
	private boolean isUserMKG = false;
	private boolean isUserHKG = false;

	private float mpressure = 0;// 单位mpa
	private float hpressure = 0;// 单位mpa
	private float weld1Value = 0;
	private float weld2Value = 0;
	private float length;// 编码器实时长度
	/**
	 * Encoder length at stroke start; stroke distance is this minus the current length, so a
	 * falling encoder gives a positive distance.
	 */
	private float startFillingHeight;// 每钻进一次维护一次上一次遍历的的高度
	private double laserValue;
	/**
	 * Throttles weld notifications to at most one per second.
	 */
	private long lastWeldTime;
	/**
	 * Remaining length of the current segment above the reference height; 100.0f means not
	 * measured yet, and stopFilling never raises it above that.
	 */
	private float pipeUnDepthed = 100f;// 桩节当前未入土距离
	private FillingStage fillingStage;
	private WeldStage weld1Stage;
	private WeldStage weld2Stage;
	/**
	 * 1 when both belt and machinery were open on the previous tick, else 0; judgeState uses it to
	 * find stroke start and end edges.
	 */
	private int lastState;
	/**
	 * Null until the first gated judge tick, which only initialises it and does no stroke logic.
	 */
	private Stage stage;
	private PipeModel pipe;
	/**
	 * Thresholds from ConfigUtil for hpressure and mpressure; a reading must be strictly above or
	 * below them to change state.
	 */
	private float hPressureWork = 0.0f;
	private float mPressureWork = 0.0f;

	// 打桩下压阶段
	static class FillingStage {
		/**
		 * Moved forward on every stroke update, so each tick adds only the time since the previous
		 * tick to fillingTotalTime.
		 */
		public long fillingEndTime;
		/**
		 * Milliseconds; divided by 1000 with integer truncation when stored as the stroke's
		 * stability value.
		 */
		public int fillingTotalTime;
		public float fillingDis;
		/**
		 * Encoder length when the stroke started or stopped.
		 */
		public float fillingHeight;
		public float fillingMPressure;// 压杆状态，最大压力值的时候对应的压桩压力值
		public float fillingPressure;// 压力
		/**
		 * True between startFilling and stopFilling; the update, stop, pipeZ and offsetZ paths
		 * depend on it.
		 */
		public boolean isStart = false;
	}

	// 打桩抱桩
	static class MachineryStage {

		/**
		 * Set in the constructor and not read by the judge path.
		 */
		public long machineryEndTime;
		public int machineryTotalTime;
	}

	static class WeldStage {

		/**
		 * Per weld channel timing, reusing the filling names: the end time moves forward each tick
		 * and the total collects milliseconds.
		 */
		public long fillingEndTime;
		public int fillingTotalTime;
	}

	// 打桩通用
	static class Stage {

		/**
		 * Snapshot from this tick; last holds the previous tick's snapshot, shifted in judgeState.
		 */
		OpenState current;
		OpenState last;

		/**
		 * Codes each snapshot as 1 for nothing open, 2 for belt only, 3 for both and 4 for
		 * machinery only, then adds the two codes. Example: last belt only (2) and current both
		 * open (3) give 5; the range is 2 to 8.
		 */
		public int getState() {
			return getLastState() + getCurrentState();
		}

		private int getLastState() {
			return last.beltOpen == OpenStateEnum.OPEN ? last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2 : last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1;
		}

		private int getCurrentState() {
			return current.beltOpen == OpenStateEnum.OPEN ? current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2 : current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1;
		}

	}

	/**
	 * Immutable-by-use snapshot of the three open flags for one tick; judgeState creates new
	 * instances instead of mutating.
	 */
	static class OpenState {

		OpenStateEnum beltOpen;// 皮带开状态
		OpenStateEnum machineryOpne;// 抱桩开状态
		OpenStateEnum laser1Open;

		public OpenState(OpenStateEnum beltOpen, OpenStateEnum machineryOpne, OpenStateEnum laser1Open) {
			this.beltOpen = beltOpen;
			this.machineryOpne = machineryOpne;
			this.laser1Open = laser1Open;
		}
	}

	/**
	 * Runs one judgeState pass on judgeExecutor, keeping judging off the scheduler thread.
	 */
	private class JudgeCaller implements Callable<Boolean> {

		@Override
		public Boolean call() throws Exception {
			// update base data
			judgeState();
			return true;
		}
	}

	/**
	 * Builds one dash-separated status line and hands it to GetRawData; it changes no state and
	 * runs whether or not judging is active.
	 */
	private class RecordCaller implements Callable<Boolean> {

		@Override
		public Boolean call() throws Exception {
			StringBuilder message = new StringBuilder();
			message.append("点名-");
			message.append(pileName);
			message.append("-压桩:-");
			message.append(isOpenMPressure.state == 1 ? "打开" : ("关闭"));
			message.append("-");
			message.append(mpressure);
			message.append("-抱桩-");
			message.append(isOpenHPressure.state == 1 ? "打开" : ("关闭"));
			message.append("-");
			message.append(hpressure);
			message.append("-激光-");
			message.append(isOpenLaser1.state == 1 ? "打开" : ("关闭"));
			message.append("-油缸2-");
			message.append(isOpenAPressure1.state == 1 ? "打开" : ("关闭"));
			// Same reference height judgeState uses for the segment's top and bottom.
			float currentH2 = (float) (currentH - gps1Len);
			message.append("-船面高程-");
			message.append(DecimalConvert.numberFormat(currentH2, "0.00"));//2
			// Encoder length minus the reference height.
			float float1 = length - currentH2;
			message.append("-离地高度-");
			message.append(DecimalConvert.numberFormat(float1, "0.00"));//3
			message.append("-未入土深度-");
			message.append(DecimalConvert.numberFormat(pipeUnDepthed, "0.00"));//4
			// Always written as 0.00 here.
			float voltage = 0.0f;
			message.append("-超声波-");
			message.append(DecimalConvert.numberFormat(voltage, "0.00"));//5
			message.append("-焊接1-");
			message.append(DecimalConvert.numberFormat(weld1Value, "0.00"));//6
			message.append("-焊接2-");
			message.append(DecimalConvert.numberFormat(weld2Value, "0.00"));//7
			message.append("-定位高-");
			message.append(DecimalConvert.numberFormat(currentH, "0.00"));//8
			message.append("-时间-");
			message.append(String.valueOf(NTP.currentTimeMillis()));//9
			message.append("-激光测距-");
			message.append(DecimalConvert.numberFormat(laserValue, "0.00"));//10
			message.append("-压桩开挡杆-");
			// Printed with the opposite word to the other flags because the KG observers store the
			// inverted sensor sense; this restores the raw switch reading.
			message.append(isOpenBeltKG1.state == 1 ? "关闭" : "打开");//11
			message.append("-压桩关挡杆-");
			message.append(isOpenBeltKG2.state == 1 ? "关闭" : "打开");//12
			message.append("-抱桩开挡杆-");
			message.append(isOpenBeltKG3.state == 1 ? "关闭" : "打开");//13
			message.append("-抱桩关挡杆-");
			message.append(isOpenBeltKG4.state == 1 ? "关闭" : "打开");//14
			message.append("-RTK纬度-");
			message.append(DecimalConvert.numberFormat(lat, "0.0000000000"));//15
			message.append("-RTK经度-");
			message.append(DecimalConvert.numberFormat(lng, "0.0000000000"));//16
			message.append("-RTK高程-");
			message.append(DecimalConvert.numberFormat(elevation, "0.00"));//17
			message.append("-RTK状态-");
			message.append(String.valueOf(gpsQuality));//18
			message.append("-RTK时间-");
			message.append(String.valueOf(recvRtkTime));//19
			message.append("-送桩器长度-");
			message.append(String.valueOf(rtkPipeLen));//20
			message.append("-桩顶设计标高-");
			message.append(String.valueOf(rtkStandard));//21
			message.append("-RTK有效标高-");
			message.append(String.valueOf(validRtkElevation));
			// Each call writes one line keyed by pileName, once per second while polling.
			GetRawData.getIntance().CollectInfo(pileName, message.toString());
			return true;
		}
	}

	/**
	 * One tick of the stroke state machine: derive belt and machinery states, detect stroke start,
	 * continuation and end, handle the laser trigger and weld episodes, then notify observers when
	 * a record changed.
	 */
	private void judgeState() {
		// Both gates must hold: the encoder has reported and work has started; otherwise the tick
		// does nothing.
		if (initGps.get() && isRun.get()) {
			// Switch mode takes the switch state, but a closed switch with mpressure above its
			// threshold still counts as belt open.
			if (isUserMKG) {
				isOpenBelt = isOpenYZKG;
				if (isOpenYZKG == OpenStateEnum.CLOSE && mpressure > mPressureWork) {
					isOpenBelt = OpenStateEnum.OPEN;
				}
			} else {
				isOpenBelt = isOpenMPressure;
			}
			// Switch mode uses hysteresis: a closed latch opens once hpressure exceeds the
			// threshold, an open latch closes once it drops below.
			if (isUserHKG) {
				isOpenMachinery = isOpenBZKG;
				if (isOpenBZKG == OpenStateEnum.CLOSE) {
					if (hpressure > hPressureWork) {
						isOpenMachinery = OpenStateEnum.OPEN;
					}
				} else {
					if (hpressure < hPressureWork) {
						isOpenMachinery = OpenStateEnum.CLOSE;
					}
				}
			} else {
				isOpenMachinery = isOpenHPressure;
			}

			// First tick only: both snapshots equal and the start height taken, so no edge can be
			// seen until the next tick.
			if (stage == null) {
				stage = new Stage();
				stage.last = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
				stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
				// Works only because initGps guarantees length has been set.
				startFillingHeight = length;
			} else {
				OpenStateEnum lastLaser1Open = stage.last.laser1Open;
				// After the first tick an open belt also needs mpressure at or above its
				// threshold.
				if (isOpenBelt == OpenStateEnum.OPEN && mpressure < mPressureWork) {
					isOpenBelt = OpenStateEnum.CLOSE;
				}
				// Recomputed here from the latch and hpressure in both modes, replacing the value
				// chosen above.
				isOpenMachinery = isOpenBZKG;
				if (isOpenBZKG == OpenStateEnum.CLOSE) {
					if (hpressure > hPressureWork) {
						isOpenMachinery = OpenStateEnum.OPEN;
					}
				} else {
					if (hpressure < hPressureWork) {
						isOpenMachinery = OpenStateEnum.CLOSE;
					}
				}
				// Shift the snapshot: the previous current becomes last, keeping the laser edge
				// detection to one tick.
				stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
				stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);

				int beltOpen = isOpenBelt == OpenStateEnum.OPEN ? 1 : 0;
				int machineryOpen = isOpenMachinery == OpenStateEnum.OPEN ? 1 : 0;
				// A stroke needs both belt and machinery open, so the sum must be 2.
				int currentState2 = beltOpen + machineryOpen;
				boolean thisState = false;
				if (currentState2 == 2) {
					thisState = true;
				}
				// The first segment gets a top laserLen above the reference height and its bottom
				// at it, so its length is laserLen.
				if (pipe == null) {
					float apogee = (float) (this.currentH - gps1Len + laserLen);
					float perigee = (float) (this.currentH - gps1Len);
					buildPipe(apogee, perigee, false, false);
				}
				boolean shouldRegister = false;
				if (lastState == 0) {// 上一次抱下关，这一次抱下开
					if (thisState) {
						// 开始下压,记录下压开始高度
						startFilling();
						shouldRegister = true;
					}
				} else {// 上一次抱下开，这一次
					// Stroke continuing; only acted on if a stroke was actually started.
					if (thisState) {
						if (fillingStage.isStart) {
							// Always true inside this branch since thisState requires machinery
							// open; the elapsed tick goes into the stroke time.
							if (isOpenMachinery == OpenStateEnum.OPEN) {
								fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
							}
							// Distance so far is the encoder drop since the stroke began. Example:
							// start 10.2, now 9.7 gives 0.5.
							updateFilling(startFillingHeight - length);
							shouldRegister = true;
						}
					} else {
						// Falling edge: the stroke ends with its final encoder drop.
						if (fillingStage.isStart) {
							stopFilling(startFillingHeight - length);
							shouldRegister = true;
						}
					}
				}
				// Must be stored after the edge checks so the next tick compares against this
				// tick.
				lastState = thisState ? 1 : 0;
				// Laser rising edge on a segment that already has strokes and no measured
				// remaining length; each segment takes this at most once, since pipeUnDepthed
				// stops being 100.0f.
				if (lastLaser1Open == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN && pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100.0f) {
					if (fillingStage.isStart) {
						// 如果此时正在下压,结束当前行程并新建行程
						stopFilling(startFillingHeight - length);
						GetRawData.getIntance().CollectProcess(pileName, "激光触发结束当前行程 新建行程");
						startFilling();
					}
					// 激光触发
					pipeUnDepthed = laserLen;
					// The sum of this segment's stroke penetrations is taken before the correction
					// below.
					pipe.setPipeUnDepthed(pipeUnDepthed);
					float pipeDepthed = caculateAllPeneration();
					pipe.setPipeDepthed(pipeDepthed);
					float apogee = (float) ((currentH - gps1Len) + laserLen);
					pipe.setApogee(apogee);
					// For a later segment the previous segment's remaining length is taken off,
					// since that part was pressed before this segment was measured.
					if (pipe.getPipeOrder() != 1) {
						PipeModel lastTube = pipes.get(pipe.getPipeOrder() - 1);
						if (lastTube != null) {
							float lastUnDepth = lastTube.getPipeUnDepthed();
							pipeDepthed -= lastUnDepth;
						}
					} else {
						// For the first segment the distance from the reference height to
						// baseHeight, plus machineLen, is added.
						pipeDepthed += (currentH - gps1Len - this.baseHeight + this.machineLen);
					}
					// Bottom sits pipeDepthed below the reference height, so pipeLen = laserLen +
					// pipeDepthed. Example: laserLen 2.0 and pipeDepthed 8.0 give 10.0.
					float perigee = (float) ((currentH - gps1Len) - pipeDepthed);
					pipe.setPerigee(perigee);
					float pipeLen = apogee - perigee;
					// With the open-pipe option, segments 1 and 2 take their configured lengths;
					// later segments keep the measured one.
					if (isOpen) {
						if (pipe.getPipeOrder() == 1) {
							pipeLen = pipe1;
						} else if (pipe.getPipeOrder() == 2) {
							pipeLen = pipe2;
						}
					}
					pipe.setPipeLen(pipeLen);
					// Stored here so the weld check's getAllHammer() > 1 sees the count at the
					// laser trigger.
					pipe.setAllHammer(hammerCount.get());
					GetRawData.getIntance().CollectProcess(pileName, "激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + pipeDepthed + "-剩余长度:" + pipeUnDepthed);
					shouldRegister = true;
				}
				if (shouldRegister) {
					// Sent once per tick at most, with a track record, whichever of start, update,
					// stop or laser caused it.
					notifyProcess(true);
				}
				// pipe is non-null here because a missing segment was built earlier in this tick.
				if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
					if (!isWeld.get() && hammerCount.get() != 0) {//满足焊接条件,且不处于焊接过程中
						// Start of a weld episode only if not already welding and the segment has
						// strokes; the first segment always qualifies, later ones need at least
						// two recorded strokes.
						if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {//满足焊接数字条件
							// Welding on the first segment before the laser has measured it only
							// logs; no new segment is built.
							if (pipe.getPipeOrder() == 1 && pipeUnDepthed == 100.0f) {//第一节焊接桩头
								GetRawData.getIntance().CollectProcess(pileName, "第一节焊接桩头");
							} else {//满足焊接条件,且不处于焊接过程中
								// Otherwise the weld joins a new segment: the old one is closed
								// and the new one built from the current heights.
								pipe.setStartWeld(NTP.currentTimeMillis());
								GetRawData.getIntance().CollectProcess(pileName, "开始焊接，更新上一根桩的结束时间");
								float apogee = (float) ((currentH - gps1Len) + laserLen);
								float perigee;
								// When the remaining length is known the new segment's bottom is
								// that far above the reference height.
								if (pipeUnDepthed != 100.0f) {
									perigee = (float) (currentH - gps1Len) + pipeUnDepthed;
								} else {
									perigee = (float) (currentH - gps1Len);
								}
								// If the laser is already open now, its rising edge will not come,
								// so mustDepth gives the new segment a fixed length.
								buildPipe(apogee, perigee, false, isOpenLaser1 == OpenStateEnum.OPEN);
							}
						} else {
							GetRawData.getIntance().CollectProcess(pileName, "之前有焊接记录，继续记录");
						}
						// Weld timers restart from now so the first accumulated interval is one
						// tick, not time since construction.
						lastWeldTime = NTP.currentTimeMillis();
						weld1Stage.fillingEndTime = NTP.currentTimeMillis();
						weld2Stage.fillingEndTime = NTP.currentTimeMillis();
						// Cleared again only by startFilling, so one weld episode builds at most
						// one segment.
						isWeld.set(true);
					} else {//处于焊接过程中
						// This branch also runs when no stroke is counted on the segment, e.g.
						// right after buildPipe reset hammerCount.
						if (isOpenWeld1 == OpenStateEnum.OPEN) {//更新一舱焊接时长
							weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
							weld1Stage.fillingEndTime = NTP.currentTimeMillis();
						}
						if (isOpenWeld2 == OpenStateEnum.OPEN) {//焊接持续-更新二舱焊接时常
							weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
							weld2Stage.fillingEndTime = NTP.currentTimeMillis();
						}
						// Both channels are summed, so two channels welding together count double;
						// integer division keeps whole seconds.
						long weldTotal = (weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000;
						pipe.setWeldTotal(weldTotal);
						// Observers get a display-only update at most once per second while
						// welding.
						if (NTP.currentTimeMillis() - lastWeldTime > 1000) {//一秒通知一次
							lastWeldTime = NTP.currentTimeMillis();
							pipe.setEndWeld(lastWeldTime);
							weldTotal = pipe.getWeldTotal();
							System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + weldTotal + "秒");
							notifyProcess(false);
						}
					}
				}
			}
		}

	}

	/**
	 * Begins a stroke: realigns the segment to the current height, resets the stroke stage and
	 * creates the stroke record.
	 */
	private void startFilling() {
		GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
		// Gap between the measured top and the stored top. Example: reference 5.0, laserLen 2.0,
		// stored apogee 6.5 give 0.5; with minDis 0.1 the segment shifts up 0.5 and a remaining
		// length of 3.0 becomes 2.5.
		float newskip2 = (float) ((currentH - gps1Len) + laserLen - pipe.getApogee());
		if (Math.abs(newskip2) > minDis) {
			pipe.setApogee(pipe.getApogee() + newskip2);
			pipe.setPerigee(pipe.getPerigee() + newskip2);
			if (pipeUnDepthed != 100.0f) {
				pipeUnDepthed = pipeUnDepthed - newskip2;
			}
			// In-memory only (addtoDB false); the database row is updated when the segment closes.
			updatePipe(pipe, false);
			GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + newskip2 + "->" + pipeUnDepthed);
		}
		// Stroke distance is measured from this encoder length.
		startFillingHeight = length;
		fillingStage.isStart = true;
		fillingStage.fillingTotalTime = 0;
		fillingStage.fillingEndTime = NTP.currentTimeMillis();
		fillingStage.fillingDis = 0;
		fillingStage.fillingMPressure = 0;
		fillingStage.fillingPressure = 0;
		fillingStage.fillingHeight = length;
		float pressure = fillingStage.fillingPressure;
		float mPressure = fillingStage.fillingMPressure;
		float dis = fillingStage.fillingDis;
		int time = fillingStage.fillingTotalTime / 1000;
		// The stroke number is incremented here, and insertHammer also increments allHammer; the
		// record joins hammers only on its first update.
		hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.incrementAndGet(), dis, pressure, time);
		// Any stroke ends a weld episode, so the next weld can start a new segment.
		if (isWeld.get()) {
			isWeld.set(false);
		}
		// First stroke of a later segment: the wait since the weld ended is stored in whole
		// seconds.
		if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {//非第一节桩的第一次下压,设置焊接结束后的等待时长
			long now = NTP.currentTimeMillis();
			long sleepTotalS = (now - pipe.getEndWeld()) / 1000;
			pipe.setSleepTotal(sleepTotalS);
			updatePipe(pipe, false);
		}
		// From now on updateReport will finalise the segment.
		isEdit = true;
	}

	/**
	 * Set by the first stroke and never cleared.
	 */
	private boolean isEdit = false;

	/**
	 * Updates the open stroke with its running distance and peak pressure and refreshes
	 * validRtkElevation.
	 */
	private void updateFilling(float dlta) {
		fillingStage.fillingDis = dlta;
		float pressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
		// Keeps the highest scaled pressure of the stroke and the gauge reading that produced it.
		// Example: peaks 30.0 then 25.0 keep 30.0.
		if (fillingStage.fillingPressure < pressure) {
			fillingStage.fillingPressure = pressure;
			fillingStage.fillingMPressure = mpressure;
		} else {
			pressure = fillingStage.fillingPressure;
		}
		float mPressure = fillingStage.fillingMPressure;
		// Moving the end time forward makes the next tick add only its own interval.
		fillingStage.fillingEndTime = NTP.currentTimeMillis();
		int time = fillingStage.fillingTotalTime / 1000;
		updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.get(), dlta, pressure, time, false);
		// RTK counts only if data arrived within 3000 ms and quality is 4. Example: elevation
		// 12.30 with rtkPipeLen 8.00 gives 4.30.
		if ((NTP.currentTimeMillis() - recvRtkTime) < 3000) {
			if (gpsQuality == 4) {
				validRtkElevation = elevation - rtkPipeLen;
			} else {
				validRtkElevation = 0f;
			}

		} else {
			validRtkElevation = 0f;
		}
	}

	/**
	 * Sums penetration over the hammers map, which buildPipe clears, so only the current segment's
	 * updated strokes count; 0 when empty.
	 */
	private float caculateAllPeneration() {
		float pipeDepthed = 0;
		Collection<HammerProcessModel> values = hammers.values();
		for (HammerProcessModel model : values) {
			pipeDepthed += model.getPenetration();
		}
		return pipeDepthed;
	}

	/**
	 * Depth and count samples for caculateAvgHammer; trimmed there to a 0.1 depth window.
	 */
	private List<HammerMeterModel> piling;
	private HammerProcessModel hammerProcess;
	/**
	 * Stroke records of the current segment keyed by stroke number, filled by updateHammer.
	 */
	private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();
	/**
	 * Segments keyed by order; the laser trigger reads the previous segment from here.
	 */
	private LinkedHashMap<Integer, PipeModel> pipes;

	/**
	 * Ends a stroke: adds its distance to pile depth and remaining length, recomputes the average
	 * and writes the final stroke values.
	 */
	private void stopFilling(float dlta) {
		fillingStage.isStart = false;
		// A negative distance, from the encoder rising, lowers pileDepth.
		pileDepth += dlta;
		fillingStage.fillingDis = dlta;
		fillingStage.fillingHeight = length;
		fillingStage.fillingEndTime = NTP.currentTimeMillis();
		// Only a measured remaining length shrinks. Example: 3.0 with a 0.8 stroke gives 2.2; a
		// negative distance can raise it, capped at 100.0f.
		if (pipeUnDepthed < 100.0f) {
			pipeUnDepthed -= dlta;
			if (pipeUnDepthed > 100.0f) {
				pipeUnDepthed = 100.0f;
			}
		}
		// allHammer was already increased for this stroke in insertHammer.
		avgHammer = caculateAvgHammer(pileDepth, allHammer);
		// Recomputed from the current cylinder flags with the gauge reading stored at the peak, so
		// it can differ from the peak kept by updateFilling.
		float pressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);
		float mPressure = fillingStage.fillingMPressure;
		dlta = fillingStage.fillingDis;
		int time = fillingStage.fillingTotalTime / 1000;
		// addtoDB true marks this as the stroke's final update.
		updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.get(), dlta, pressure, time, true);
		GetRawData.getIntance().CollectProcess(pileName, "当前第" + hammerCount.get() + "下压,此次行程:" + dlta + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed + ",压桩力:" + mPressure);
		GetRawData.getIntance().CollectProcess(pileName, "停止下压:");
	}

	/**
	 * Appends the current depth and count and returns how many samples lie within 0.1 below the
	 * current depth, removing every other sample for good; returns 0 while allHammer is 0 and 1
	 * for the first sample. Example: samples at 5.00 and 5.05 plus current 5.12 keep 5.05 and 5.12
	 * and return 2.
	 */
	private int caculateAvgHammer(float pileDepth, int allHammer) {
		int result = 0;
		if (allHammer > 0) {
			if (piling.size() == 0) {
				HammerMeterModel current = new HammerMeterModel();
				current.setDepth(pileDepth);
				current.setHammer(allHammer);
				piling.add(current);
				result = 1;
			} else {
				HammerMeterModel current = new HammerMeterModel();
				current.setDepth(pileDepth);
				current.setHammer(allHammer);
				piling.add(current);
				float beforeDlt = 0.1f;
				float maxDepth = pileDepth;
				// Clamped at 0 so shallow depths do not make a negative lower bound.
				float minDepth = pileDepth < beforeDlt ? 0 : pileDepth - beforeDlt;
				for (Iterator<HammerMeterModel> iter = piling.iterator(); iter.hasNext();) {
					HammerMeterModel element = iter.next();
					float depth = element.getDepth();
					// Samples deeper than the current depth fall outside and are removed too.
					if (depth >= minDepth && depth <= maxDepth) {
						result++;
					} else {
						iter.remove();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Creates the stroke record for startFilling without storing it; allHammer counts every
	 * inserted stroke across segments.
	 */
	private HammerProcessModel insertHammer(int aPressureState1, int aPressureState2, int avgHammer, float mPressure, int hammer, float penetration, float surplus, int execuseTime) {
		allHammer++;
		HammerProcessModel model = null;
		try {
			model = new HammerProcessModel();
			// The model's fields are reused: drop time and RTT hold the two cylinder flags, all
			// time the average, drop height the gauge pressure, surplus the scaled pressure and
			// stability the seconds.
			model.setRaiseTime(1);
			model.setDropTime(aPressureState1);
			model.setRTT(aPressureState2);
			model.setAllTime(avgHammer);
			model.setDropHeight(mPressure);
			model.setHammer(hammer);
			model.setPenetration(penetration);
			model.setPipeOrder(pipe.getPipeOrder());
			// Stamped with System.currentTimeMillis, unlike the NTP time used elsewhere.
			model.setTime(System.currentTimeMillis());
			model.setUUID(uuid);
			model.setSurplus(surplus);
			model.setStability(execuseTime);
		} catch (Exception e) {
			Log.e(TAG, "insertHammer:" + e.getMessage());
		}
		logger.w(TAG, "插入一次送桩:" + model.toString());
		return model;
	}

	/**
	 * The PipeServer observer feeds the second weld channel, read as isOpenWeld2 and weld2Value.
	 */
	@Override
	public void bindPipeWeld(boolean isBind) {
		final SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			PipeServer pipeServer = (PipeServer) node.get("SSM_PIPE");
			if (pipeServer != null) {
				pipeServer.bindSubject(TAG, new PipeObserver() {

					@Override
					public void notifyPipeWeldWork(boolean open, float cMpa) {
						weld2Value = cMpa;
						isOpenWeld2 = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
					}
				});
			}
		}
	}

	/**
	 * The WeldServer observer feeds the first weld channel, read as isOpenWeld1 and weld1Value.
	 */
	@Override
	public void bindWeld(boolean isBind) {
		final SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			WeldServer weldServer = (WeldServer) node.get("SSM_WELD");
			if (weldServer != null) {
				weldServer.bindSubject(TAG, new WeldObserver() {

					@Override
					public void notifyWeldWork(boolean open, float cMpa) {
						weld1Value = cMpa;
						isOpenWeld1 = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
					}
				});
			}
		}

	}

	/**
	 * True during a weld episode; set in judgeState and cleared by startFilling.
	 */
	private AtomicBoolean isWeld = new AtomicBoolean(false);

	/**
	 * Closes and saves the current segment if any, then starts the next one from the given top and
	 * bottom and resets all per-segment stroke and weld state.
	 */
	private void buildPipe(float skip1, float skip2, boolean isUp, boolean mustDepth) {
		if (pipe != null) {
			long current = NTP.currentTimeMillis();
			pipe.setEndWork(current);
			pipe.setAllHammer(hammerCount.get());
			pipe.setPipeUnDepthed(pipeUnDepthed);
			float pipeDepthed = 0;
			// Pressed length of the closing segment is known only once its remaining length was
			// measured; otherwise 0 is stored.
			if (pipeUnDepthed != 100.0f) {
				pipeDepthed = pipe.getPipeLen() - pipe.getPipeUnDepthed();
			}
			pipe.setPipeDepthed(pipeDepthed);
			pipe.setVertical(getVertical());
			// Persists and uploads the closing segment before pipe is replaced below.
			updatePipe(pipe, true);
			GetRawData.getIntance().CollectProcess(pileName, "更新前一节: 桩长" + pipe.getPipeLen() + ",已压入深度:" + pipeDepthed + ",未压入深度:" + pipeUnDepthed);
		}
		// Orders are consecutive from the restored order.
		int currentOrder = pipeCount.incrementAndGet();
		pipe = new PipeModel();
		apogee = skip1;
		pipe.setPileName(pileName);
		pipe.setApogee(apogee);
		perigee = skip2;
		pipe.setPerigee(perigee);
		// mustDepth fixes the length at 6 above the bottom and derives the remaining length.
		// Example: bottom 4.0 and reference 5.0 give top 10.0, remaining 5.0, length 6.0.
		if (mustDepth) {
			apogee = perigee + 6;
			pipeUnDepthed = (float) (apogee - (currentH - gps1Len));
			GetRawData.getIntance().CollectProcess(pileName, "激光无法触发，桩管过短,当前默认桩长:" + (apogee - perigee));
		} else {
			// Otherwise the remaining length stays unmeasured until the laser trigger.
			pipeUnDepthed = 100.0f;
		}
		pipe.setPipeUnDepthed(pipeUnDepthed);
		float pipeLen = apogee - perigee;
		pipe.setPipeLen(pipeLen);
		pipe.setPipeOrder(currentOrder);
		pipe.setPipeState(isUp ? 1 : 0);
		pipe.setUUID(uuid);
		pipe.setVertical(getVertical());
		pipe.setStartWork(NTP.currentTimeMillis());
		pipe.setEndWork(NTP.currentTimeMillis());
		pipe.setStartWeld(NTP.currentTimeMillis());
		pipe.setEndWeld(NTP.currentTimeMillis());
		// REPLACE on UUID and order overwrites a row already stored for this segment.
		new PipeDaoImpl()
				.insert(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[] { uuid, String.valueOf(currentOrder) }).build(), Strategy.REPLACE,
						new InsertCallback() {
							@Override
							public ContentValues insertReal(int index) {
								return pipe.getContentValues();
							}
						});
		// No stroke record exists for the new segment until startFilling, so updateHammer ignores
		// calls in between.
		hammerProcess = null;
		hammerCount.set(0);
		hammers.clear();
		weld1Stage.fillingTotalTime = 0;
		weld2Stage.fillingTotalTime = 0;
		// Display-only update; no track record for a new segment.
		notifyProcess(false);
		GetRawData.getIntance().CollectProcess(pileName,
				"当前桩节:序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());
	}

	/**
	 * Always refreshes the segment in the pipes map; with addtoDB it also updates the database row
	 * by UUID and order and pushes the segment to observers.
	 */
	private void updatePipe(PipeModel tube, boolean addtoDB) {
		if (tube != null) {
			int pipeOrder = tube.getPipeOrder();
			// Keeps the map the laser trigger reads in step with in-memory changes that are not
			// saved yet.
			pipes.put(tube.getPipeOrder(), tube);
			if (addtoDB) {
				tube.setPileName(pileName);
				PipeDao dao = new PipeDaoImpl();
				String uuid = tube.getUUID();
				dao.update(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[] { uuid, String.valueOf(pipeOrder) }).build(),
						new UpdateCallback() {
							@Override
							public ContentValues updateReal(int index) {
								return tube.getContentValues();
							}
						});
				// Observers get the segment only when it is saved.
				tubeUpload(tube);
			}
		}
		logger.w(TAG, "更新桩节记录:" + tube.toString());
	}

	/**
	 * Overwrites the open stroke record in place and stores it in hammers under its number, so
	 * repeated updates keep one entry per stroke.
	 */
	private void updateHammer(int aPressureState1, int aPressureState2, int avgHammer, float mPressure, int hammer, float penetration, float surplus, int execuseTime, boolean addtoDB) {
		try {
			// Null between buildPipe and the next startFilling.
			if (hammerProcess == null) {
				return;
			}
			hammerProcess.setRaiseTime(1);
			hammerProcess.setDropTime(aPressureState1);
			hammerProcess.setRTT(aPressureState2);
			hammerProcess.setAllTime(avgHammer);
			hammerProcess.setDropHeight(mPressure);
			hammerProcess.setHammer(hammer);
			hammerProcess.setPenetration(penetration);
			hammerProcess.setPipeOrder(pipe.getPipeOrder());
			hammerProcess.setTime(System.currentTimeMillis());
			hammerProcess.setUUID(uuid);
			hammerProcess.setSurplus(surplus);
			hammerProcess.setStability(execuseTime);
			hammers.put(hammer, hammerProcess);
			if (addtoDB) {
				HammerProcessDao dao = new HammerProcessDaoImpl();
			}
		} catch (Exception e) {
			Log.e(TAG, "updateHammer:" + e.getMessage());
		}

	}

	private void tubeUpload(PipeModel model) {
		if (subject != null) {
			subject.processTube(model);
		}
	}

	/**
	 * Sends the current segment and stroke summary to display observers, and with isTrack also a
	 * PilingProcessModel track record; every value falls back to 0 when no segment or stroke
	 * exists.
	 */
	private void notifyProcess(boolean isTrack) {
		float penetration = hammerProcess == null ? 0f : hammerProcess.getPenetration();
		int hammerNo = hammerCount.get();
		int pipeOrder = pipe == null ? 0 : pipe.getPipeOrder();
		float pipeLen = pipe == null ? 0 : pipe.getPipeLen();
		int pipeState = pipe == null ? 0 : pipe.getPipeState();
		int weldTotal = pipe == null ? 0 : (int) pipe.getWeldTotal();
		int pipeWorkTime = pipe == null ? 0 : (int) pipe.getSleepTotal();
		float depth = pileDepth;
		int hammerTotal = allHammer;
		float vertical = getVertical();
		int avg = avgHammer;
		float dropHeight = hammerProcess == null ? 0f : hammerProcess.getDropHeight();
		float surplus = 0.0f;
		if (hammerProcess != null) {
			surplus += hammerProcess.getSurplus();
		}
		int stability = hammerProcess == null ? 0 : hammerProcess.getStability();
		float offsetZ = caculateOffsetZ();
		float pipeZ = caculatePipeZ();
		// Raise time is always 1 and the others hold the two cylinder flags, so with both flags 1
		// this is 3.
		int time = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
		if (subject != null) {
			// The track record receives avg in its isUp slot, dropHeight as drilling height and
			// this time as pressure phase.
			subject.displayProcess(pipeOrder, hammerNo, hammerTotal, pipeLen, penetration, depth, vertical, weldTotal, avg, dropHeight, pipeState, surplus, stability, offsetZ, pipeZ);
		}
		if (isTrack) {
			PilingProcessModel model = getPilingProcess(penetration, hammerNo, pipeOrder, pipeLen, avg, dropHeight, offsetZ, pipeZ, surplus, time);
			if (subject != null) {
				subject.processTrack(model);
			}
		}
	}

	/**
	 * Current height of the segment top; 0 while the remaining length is unmeasured.
	 */
	private float caculatePipeZ() {
		float pipeZ = 0;
		if (pipeUnDepthed != 100.0f) {
			float pipDlt = pipeUnDepthed;
			// During a stroke the distance pressed so far is taken off. Example: reference 5.0,
			// remaining 2.5 and 0.5 pressed give 7.0.
			if (fillingStage.isStart) {
				pipDlt = pipeUnDepthed - fillingStage.fillingDis;
			}
			pipeZ = (float) ((currentH - gps1Len) + pipDlt);
		}
		return pipeZ;
	}

	/**
	 * Segment top height relative to baseHeight; 0 while the remaining length is unmeasured.
	 */
	private float caculateOffsetZ() {
		float offsetZ = 0;
		if (pipeUnDepthed != 100.0f) {
			float dlta = pipeUnDepthed;
			if (fillingStage.isStart) {
				dlta -= fillingStage.fillingDis;
			}
			// Example: reference 5.0, baseHeight 3.0 and dlta 2.0 give 4.0.
			offsetZ = (float) ((currentH - gps1Len) - baseHeight + dlta);
			// Logs on every call, including each notifyProcess.
			GetRawData.getIntance().CollectProcess(
					pileName,
					"计算当前送桩深度:offsetZ-" + offsetZ + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-"
							+ dlta);
		}
		return offsetZ;
	}

	/**
	 * shutdownNow interrupts running tasks and cannot be undone, so startWork cannot run again on
	 * this instance.
	 */
	@Override
	public void stopWork() {
		if (pollingExecutor != null) {
			pollingExecutor.shutdownNow();
		}
		judgeExecutor.shutdownNow();
		recordExecutor.shutdownNow();
	}

	/**
	 * Finishes the pile: stops judging, cancels both polls, closes any open stroke with a saved
	 * track record, then saves the segment's final totals.
	 */
	@Override
	public void updateReport() {
		// Cleared first so a judge run still queued does nothing while the polls are cancelled.
		isRun.set(false);
		cancelPoll(KEY1);
		cancelPoll(KEY3);
		// Only after at least one stroke was started; otherwise the segment is left as it is.
		if (pipe != null && isEdit) {
			// An open stroke is stopped with its current encoder drop and saved, replacing any row
			// for this UUID and order.
			if (fillingStage.isStart) {
				logger.d(TAG, "还未施工完成");
				stopFilling(startFillingHeight - length);
				int hammerNo = hammerCount.get();
				int pipeOrder = pipe.getPipeOrder();
				float pipeLen = pipe.getPipeLen();
				int avg = avgHammer;
				float dropHeight = hammerProcess.getDropHeight();
				float surplus = 0.0f;
				surplus += hammerProcess.getSurplus();
				float offsetZ = caculateOffsetZ();
				float pipeZ = caculatePipeZ();
				int time = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
				final PilingProcessModel model = getPilingProcess(hammerProcess.getPenetration(), hammerNo, pipeOrder, pipeLen, avg, dropHeight, offsetZ, pipeZ, surplus, time);
				new PilingProcessDaoImpl().insert(
						new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND PipeOrder = ?", new String[] { uuid, String.valueOf(pipe.getPipeOrder()) }).build(),
						Strategy.REPLACE, new InsertCallback() {
							@Override
							public ContentValues insertReal(int index) {
								return model.getContentValues();
							}
						});
				if (subject != null) {
					subject.processTrack(model);
				}
			}
			long endTime = NTP.currentTimeMillis();
			// Work time of the segment runs from its startWork, set when buildPipe created it.
			long totalTime = endTime - pipe.getStartWork();
			pipe.setEndWork(endTime);
			pipe.setAllHammer(hammerCount.get());
			pipe.setPipeUnDepthed(pipeUnDepthed);
			// Pressed length is the sum of the segment's stroke penetrations, not pipe length
			// minus remaining length as in buildPipe.
			float pipeDepthed = caculateAllPeneration();
			pipe.setPipeDepthed(pipeDepthed);
			updatePipe(pipe, true);// 更新送桩记录
			long weldTotalS = pipe.getWeldTotal();
			logger.w(TAG, "结束工作 结束时长:" + (totalTime / 1000) + "s——焊接时长:" + weldTotalS + "s");
			GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + (totalTime / 1000) + "s——焊接时长:" + weldTotalS + "s");
		}
	}

	/**
	 * Must be called before startWork or any stroke, because logger is used without a null check.
	 */
	@Override
	public void setListener(IContentCallback ilogger) {
		logger = ilogger;
	}

}
