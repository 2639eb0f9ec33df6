/*
 * Builds deterministic login credentials into a SignInfo. The client id is
 * "productKey|deviceName". The username is the hex HMAC-SHA256 of the device name, keyed with the
 * Base64-decoded secret. The password is a second HMAC over that username text with the same key,
 * followed by ";hmacsha256". The nested helper has the same code as AliSign's.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.commonutils.utils.decode.Base64Utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TJKJSign implements ISign {

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public SignInfo sign(String productKey, String deviceName, String deviceSecret) {
        SignInfo loginInfo = new SignInfo();
        // For example, product key "pk" and device name "dev1" give "pk|dev1".
        String clientId = productKey + "|" + deviceName;
        // There is no time or random input, so the same key, name and secret always give the same
        // username and password.
        String userName = HMACSHA256.getSignature(deviceName.getBytes(), Base64Utils.decode(deviceSecret));
        // The second HMAC signs the 64-character hex username rather than the raw digest, so the
        // password is 64 hex characters plus the suffix.
        String signSrc = HMACSHA256.getSignature(userName.getBytes(),Base64Utils.decode(deviceSecret)) + ";hmacsha256";
        loginInfo.setClientid(clientId);
        loginInfo.setPassword(signSrc );
        loginInfo.setUsername(userName);
        return loginInfo;
    }

    public static class HMACSHA256 {
        private static final String HMAC_SHA256 = "HmacSHA256";

        /**
         * Any exception, such as an empty key or a missing algorithm, is printed and null is
         * returned.
         */
        public static String getSignature(byte[] msg, byte[] secret) {
            try {
                SecretKeySpec localMac = new SecretKeySpec(secret, HMAC_SHA256);
                Mac keyMac = Mac.getInstance(HMAC_SHA256);
                keyMac.init(localMac);
                byte[] digest = keyMac.doFinal(msg);
                return bytesToHexString(digest);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static String bytesToHexString(byte[] bytes) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < bytes.length; i++) {
                // The 0xFF mask turns negative bytes into 0–255, and the padding below keeps two
                // characters per byte.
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
                // s picks lowercase, uppercase or digit; r%26 or r%10 then picks the character
                // within that class.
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
