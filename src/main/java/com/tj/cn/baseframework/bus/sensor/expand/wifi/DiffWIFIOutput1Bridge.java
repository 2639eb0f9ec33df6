/*
 * Relays raw byte streams from one device on a SixentsServer source into an RtkServer destination.
 * bindSrcObserver registers an observer on the source under the fixed name
 * "DiffWIFIOutput1Bridge", and the observer passes each matching notification to transToRTK.
 * bindDstObserver only stores the destination, so the two binds can come in either order, but
 * streams that arrive before the destination is bound are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.wifi;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffWIFIOutput1Bridge
  extends SensorSeverBridge
{
  private static final String TAG = "DiffWIFIOutput1Bridge";
  private RtkServer rtkServer;
  private SixentsServer sixentsServer;
  
  public DiffWIFIOutput1Bridge(String key)
  {
    super(key);
  }
  
  public void bindDstObserver(SensorServer sensorServer)
  {
    // The cast requires an RtkServer, and any other SensorServer throws ClassCastException here.
    this.rtkServer = ((RtkServer)sensorServer);
  }
  
  public void bindSrcObserver(SensorServer sensorServer)
  {
    this.sixentsServer = ((SixentsServer)sensorServer);
    SensorDeviceObserver observer = new SensorDeviceObserver()
    {
      public void deviceStreamNotify(SensorDeviceStream stream)
      {
        // forward only streams from the source device this bridge was created for
        String str = Generator.decodeSrcKeeper(Generator.decodeSrcBridge(DiffWIFIOutput1Bridge.this.getKey()));
        // The source key is decoded from the bridge key again on every notification. The null
        // check drops data until bindDstObserver has run, and unBindDstObserver never clears this
        // field.
        if ((stream.getDeviceKey().equals(str)) && (DiffWIFIOutput1Bridge.this.rtkServer != null)) {
          // The cast assumes the stream carries a ByteWrapper; any other wrapper type throws here.
          DiffWIFIOutput1Bridge.this.rtkServer.transToRTK((ByteWrapper)stream.getWrapper());
        }
      }
    };
    this.sixentsServer.bindDeviceObserver("DiffWIFIOutput1Bridge", observer);
  }
  
  public void unBindDstObserver(SensorServer sensorServer)
  {
    sensorServer.unBindSubject("DiffWIFIOutput1Bridge");
  }
  
  public void unBindSrcObserver(SensorServer sensorServer)
  {
    // Removes the observer by the same fixed name used in bindSrcObserver.
    sensorServer.unBindDeviceObserver("DiffWIFIOutput1Bridge");
  }
}
