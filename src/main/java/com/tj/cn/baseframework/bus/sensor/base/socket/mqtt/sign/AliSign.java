/*
 * Builds login credentials for a device into a SignInfo. The client id is the product key joined
 * directly to the device name. The username adds a fixed field, a random 5-character connect id
 * and an expiry in epoch seconds, all separated by semicolons. The password is the lowercase hex
 * HMAC-SHA256 of the username, keyed with the Base64-decoded device secret, followed by
 * ";hmacsha256". The nested HMACSHA256 helper supplies the signature, the hex encoding and the
 * random connect id.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AliSign implements ISign {
    /**
     * java.util.Base64 exists only from API 26, which is why sign is marked as requiring Android
     * O.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public SignInfo sign(String productkey,String deviceName,String deviceSecret) {
        SignInfo loginInfo = new SignInfo();
        Base64.Decoder DECODER = Base64.getDecoder();
        // The result is five characters, each a lowercase letter, an uppercase letter or a digit,
        // so the username differs on every call.
        String connectId = HMACSHA256.getConnectId(5);
        // expiry: current time in seconds plus 30 days
        Long expireTime = Calendar.getInstance().getTimeInMillis() / 1000L + 2592000L;
        // No separator is inserted, so product key "pk" and device name "dev1" give "pkdev1".
        String clientId = productkey + deviceName;
        String userName = clientId + ";12010126;" + connectId + ";" + expireTime;
        // The username bytes use the platform default charset. Decoding throws
        // IllegalArgumentException when deviceSecret is not valid Base64, and that exception is
        // not caught here.
        String passWord = HMACSHA256.getSignature(userName.getBytes(), DECODER.decode(deviceSecret)) + ";hmacsha256";
        loginInfo.setClientid(clientId);
        loginInfo.setPassword(passWord);
        loginInfo.setUsername(userName);
        return loginInfo;
    }

    public static class HMACSHA256 {
        private static final String HMAC_SHA256 = "HmacSHA256";

        /**
         * @param msg  body
         * @param secret secret
         * @return 签名
         */
        public static String getSignature(byte[] msg, byte[] secret) {
            try {
                // An empty secret makes SecretKeySpec throw IllegalArgumentException; the catch
                // below turns that into a null result.
                SecretKeySpec localMac = new SecretKeySpec(secret, HMAC_SHA256);
                Mac keyMac = Mac.getInstance(HMAC_SHA256);
                keyMac.init(localMac);
                byte[] digest = keyMac.doFinal(msg);
                // HMAC-SHA256 always yields 32 bytes, so a successful call returns 64 hex
                // characters.
                return bytesToHexString(digest);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String bytesToHexString(byte[] bytes) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension: byte 0xF0 (-16) becomes 240 and prints
                // as "f0". A byte of 5 prints as "5" and is padded to "05" below.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        }

        public static String getConnectId(int length) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // s chooses the character class (0, 1 or 2), and r chooses the character within
                // it; for example s=0 with r=27 gives 27%26=1, which is 'b'.
                int s = (int) (Math.random() * Integer.MAX_VALUE) % 3;
                int r = (int) (Math.random() * Integer.MAX_VALUE);
                switch (s) {
                    case 0:
                        sb.append((char) (r % 26 + 'a'));
                        break;
                    case 1:
                        sb.append((char) (r % 26 + 'A'));
                        break;
                    case 2:
                        sb.append((char) (r % 10 + '0'));
                        break;
                }
            }
            return sb.toString();
        }
    }
}
