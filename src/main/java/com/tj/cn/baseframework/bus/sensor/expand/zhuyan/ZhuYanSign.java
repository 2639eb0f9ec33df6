/*
 * Builds the login signature as the Sha256Util digest of authKey, secretKey and the timestamp,
 * concatenated in that order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.zhuyan;

import com.tj.cn.commonutils.utils.decode.Sha256Util;

public class ZhuYanSign
{
  public static String sign(String authKey, String secretKey, long authTimeStamp)
  {
    // For authKey "a", secretKey "b" and timestamp 123, the hashed input is "ab123".
    return Sha256Util.encrypt(authKey + secretKey + authTimeStamp);
  }
}
