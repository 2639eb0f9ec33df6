/*
 * Forwards byte streams from one device on a CrosServer source to an RtkServer destination.
 * bindSrcObserver registers an observer on the source under the fixed name
 * "DiffWIFIOutput2Bridge", and the observer relays matching notifications through transToRTK. The
 * destination is only stored by bindDstObserver, so the binds may come in either order, though
 * streams arriving before the destination exists are discarded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.wifi;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;

public class DiffWIFIOutput2Bridge
  extends SensorSeverBridge
{
  private static final String TAG = "DiffWIFIOutput2Bridge";
  private CrosServer crosServer;
  private RtkServer rtkServer;
  
  public DiffWIFIOutput2Bridge(String key)
  {
    super(key);
  }
  
  public void bindDstObserver(SensorServer sensorServer)
  {
    // The cast requires an RtkServer; any other server type throws ClassCastException.
    this.rtkServer = ((RtkServer)sensorServer);
  }
  
  public void bindSrcObserver(SensorServer sensorServer)
  {
    this.crosServer = ((CrosServer)sensorServer);
    SensorDeviceObserver observer = new SensorDeviceObserver()
    {
      public void deviceStreamNotify(SensorDeviceStream stream)
      {
        // forward only streams from the source device this bridge was created for
        String str = Generator.decodeSrcKeeper(Generator.decodeSrcBridge(DiffWIFIOutput2Bridge.this.getKey()));
        // The device key is decoded from the bridge key anew for each stream. The null check skips
        // data until the destination is bound, and unBindDstObserver leaves this field set.
        if ((stream.getDeviceKey().equals(str)) && (DiffWIFIOutput2Bridge.this.rtkServer != null)) {
          // The cast assumes a ByteWrapper payload; any other wrapper type throws here.
          DiffWIFIOutput2Bridge.this.rtkServer.transToRTK((ByteWrapper)stream.getWrapper());
        }
      }
    };
    this.crosServer.bindDeviceObserver("DiffWIFIOutput2Bridge", observer);
  }
  
  public void unBindDstObserver(SensorServer sensorServer)
  {
    sensorServer.unBindSubject("DiffWIFIOutput2Bridge");
  }
  
  public void unBindSrcObserver(SensorServer sensorServer)
  {
    // Uses the same fixed name that bindSrcObserver registered with.
    sensorServer.unBindDeviceObserver("DiffWIFIOutput2Bridge");
  }
}
