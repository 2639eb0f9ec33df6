/*
 * Unrelated static helpers: distances in metres formatted as kilometre+metre text, the eth0 MAC
 * address read from network interfaces, dashless random UUIDs, a one-byte additive checksum and
 * its check, the external storage path, and recursive directory creation.
 */
package com.tj.cn.commonutils.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class Tools {

    private static final String TAG = "Tools";

    /*米转换成千米+米*/
    public static String todkmile(double total,String subString){
        if(subString == null){
            subString = "";
        }
        // The regexes strip all trailing zeros and then a bare dot. Example: 12345.5 gives dw1 12
        // and dw2 345.5, formatted as 12+345.50 and trimmed to 12+345.5; 3000 gives 3+0.00, which
        // becomes 3+0.
        int dw1 = (int) total / 1000;
        double dw2 = total - (dw1*1000);
        String string = String.format(Locale.SIMPLIFIED_CHINESE,"%s%d+%.2f",subString,dw1,dw2);//"3.1400" clean "0"
        string = string.replaceAll("0+?\u0024", "");
        string = string.replaceAll("[.]\u0024", "");
        return string;
    }

    /*mac地址*/
    public static String getMacWithNetworkInterface(){
        String mac = null;
        try {
            Enumeration<NetworkInterface> en;
            en = NetworkInterface.getNetworkInterfaces();
            while(en.hasMoreElements()){
                NetworkInterface nif = en.nextElement();
                // Interfaces without a hardware address are skipped. Each MAC is built as
                // uppercase hex pairs joined by colons, and only an interface named eth0 is
                // returned; the result is null when none exists or enumeration fails.
                byte[] macBytes = nif.getHardwareAddress();
                if(macBytes == null || macBytes.length == 0)
                {
                    continue ;
                }
                StringBuilder macStr = new StringBuilder();
                for(byte b:macBytes){
                    macStr.append(String.format("%02X:",b));
                }
                if (macStr.length() > 0) {
                    macStr.deleteCharAt(macStr.length() - 1);
                }
                String tempMacStr = macStr.toString();
                Log.d(TAG, "interfaceName=" + nif.getName() + ", mac=" + tempMacStr);

                String adapterName = "eth0";
                if (nif.getName().equals(adapterName)) {
                    Log.d(TAG, " interfaceName =" + nif.getName() + ", mac=" + tempMacStr);
                    mac = tempMacStr;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMacWithNetworkInterface Exception:" + e.getMessage());
        }
        return mac;
    }

    /*获取唯一UUID*/
    public static String generateUUID(){
        UUID uuid = UUID.randomUUID();
        // With the dashes removed, 32 hex characters remain.
        return uuid.toString().replace("-","");
    }

    /*校验和*/
    public static String computeCheckSum(byte[] buffer){

        // Bytes are signed, so 0xFF adds -1. Only the low 8 bits of the sum matter, and the
        // checksum is their one's complement: bytes 0x01 and 0x02 sum to 3 and give FC.
        int sum = 0;

        for(byte o: buffer){
            sum += o;
        }

        byte checkSum = (byte) (~ (sum & 0xFF));

        return String.format("%02X", checkSum);
    }

    /*校验和验证数据正确性*/
    public static boolean certifyCheckSum(byte[] buf){

        int sum = 0;

        for(byte o : buf){
            sum += o;
        }

        // A buffer passes when its bytes sum to 0xFF modulo 256, which holds once the
        // computeCheckSum byte is appended: 0x01 0x02 0xFC sums to 0xFF, and adding 1 wraps to 0.
        sum &= 0xFF;
        sum += 1;
        sum &= 0xFF; /*此处可以不写*/

        return sum == 0;
    }


    /**
     * 功能：获得SD卡目录
     * 返回：SD卡目录，未挂载时为 null
     */
    public static String getSDPath(){
        //判断sd card是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if(sdCardExist)   {
            //获取根目录
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();

    }

    public static void makeDir(File dir) {
        // Recurses up to the top-most missing ancestor, then creates each level on the way back.
        // mkdir results are ignored, and a dir with no parent path throws NullPointerException.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }
}
