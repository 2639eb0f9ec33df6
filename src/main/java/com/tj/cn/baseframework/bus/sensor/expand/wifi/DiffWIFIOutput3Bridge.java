/*
 * Passes byte streams from one device on a RadioServer source to an RtkServer destination.
 * bindSrcObserver registers an observer on the source under the fixed name
 * "DiffWIFIOutput3Bridge", and the observer hands matching streams to transToRTK. bindDstObserver
 * just records the destination, so binding order is free, but anything received before the
 * destination is bound is discarded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.wifi;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;

public class DiffWIFIOutput3Bridge
  extends SensorSeverBridge
{
  private static final String TAG = "DiffWIFIOutput3Bridge";
  private RadioServer radioServer;
  private RtkServer rtkServer;
  
  public DiffWIFIOutput3Bridge(String key)
  {
    super(key);
  }
  
  public void bindDstObserver(SensorServer sensorServer)
  {
    // Only an RtkServer is accepted; another SensorServer type throws ClassCastException.
    this.rtkServer = ((RtkServer)sensorServer);
  }
  
  public void bindSrcObserver(SensorServer sensorServer)
  {
    this.radioServer = ((RadioServer)sensorServer);
    SensorDeviceObserver observer = new SensorDeviceObserver()
    {
      public void deviceStreamNotify(SensorDeviceStream stream)
      {
        // forward only streams from the source device this bridge was created for
        String str = Generator.decodeSrcKeeper(Generator.decodeSrcBridge(DiffWIFIOutput3Bridge.this.getKey()));
        // The key is decoded again on every call. Streams are ignored until bindDstObserver sets
        // rtkServer, and unBindDstObserver does not reset it.
        if ((stream.getDeviceKey().equals(str)) && (DiffWIFIOutput3Bridge.this.rtkServer != null)) {
          // The cast assumes a ByteWrapper payload; any other wrapper type throws here.
          DiffWIFIOutput3Bridge.this.rtkServer.transToRTK((ByteWrapper)stream.getWrapper());
        }
      }
    };
    this.radioServer.bindDeviceObserver("DiffWIFIOutput3Bridge", observer);
  }
  
  public void unBindDstObserver(SensorServer sensorServer)
  {
    sensorServer.unBindSubject("DiffWIFIOutput3Bridge");
  }
  
  public void unBindSrcObserver(SensorServer sensorServer)
  {
    // Removes the observer registered in bindSrcObserver by its fixed name.
    sensorServer.unBindDeviceObserver("DiffWIFIOutput3Bridge");
  }
}
