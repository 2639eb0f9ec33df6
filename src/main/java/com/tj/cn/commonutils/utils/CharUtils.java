/*
 * Static string helpers: a UTF-8 byte-length limit check that logs when the limit is exceeded,
 * emptiness and null-to-empty checks, an 11-digit mobile-number pattern test, and masking of the
 * middle four digits of a phone number.
 */
package com.tj.cn.commonutils.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtils {

    final static private String TAG = "CharUtils";
    final static private String CHARSET = "utf-8";


    public static boolean checkLength(String text, String msg, int len) {
        try {
            // Length counts UTF-8 bytes, not chars, so three Chinese characters count 9 against
            // len. True means too long; any exception, including a null msg, falls through to
            // false.
            if (!msg.equals("") && msg.getBytes(CHARSET).length > len) {
                LogToFile.e(TAG, text + "超过长度限制" + len);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkLength Exception:" + e.getMessage());
        }
        return false;
    }


    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /*
	 * 手机号码格式校验
	 */
    public static boolean isPhone(String str){
        // Anchored with ^ and $, so find() only succeeds when the whole string is 1, an allowed
        // two-digit prefix, then 8 more digits, 11 digits in all.
        Pattern p= Pattern.compile("^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$");
        Matcher m=p.matcher(str);
        if(m.find()){
            return true;
        }else{
            return false;
        }
    }

    /*手机号加密*/
    public static String encryptionPhone(String phone) {
        if (phone == null || phone.equals("")) {
            return phone;
        }

        // Masks digits 4 to 7 of each 3+4+4 digit run, so 13812345678 becomes 138****5678; text
        // without such a run comes back unchanged.
        phone = phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$3");
        return phone;
    }

    public static String judgeEmpty(String string){
        if(string == null ){
            return "";
        }else{
            return string;
        }
    }

}
