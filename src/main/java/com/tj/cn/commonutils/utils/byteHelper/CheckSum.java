/*
 * Adds each byte as unsigned and keeps the total modulo 256, so 0xFF plus 0x02 gives 0x01.
 */
package com.tj.cn.commonutils.utils.byteHelper;

public class CheckSum {

  public static byte calculateChecksum(byte[] data) {
    int total = 0;
    for (int i = 0; i < data.length; i++) {
      total += (data[i] & 0xFF);
    }
    return (byte) (total & 0xFF);
  }
}
