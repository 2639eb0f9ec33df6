/*
 * Decodes ASCII text frames from a laser distance meter. searchHeader finds a D or E byte, and
 * searchEnd finds the next carriage return. parserFrame matches the frame text against a pattern
 * and reports to the LParserCallback given to the constructor. A D frame reports its distance with
 * error code 0, and an E frame reports distance -1 with the frame's error code. No request is
 * registered here.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaserMtStrategy extends MultiSensorStrategy {

    private static final String TAG = "LaserMtStrategy";

    public LaserMtStrategy(ParserCallback pc) {
        super(TAG, pc);
    }

    /**
     * 查找帧头：D 正常（如 D=5.0192m,100#），E 异常（如 E=255,0#）
     * @param bytes
     * @param startIndex
     * @return 帧头位置，未找到返回 -1
     */
    @Override
    public int searchHeader(byte[] bytes, int startIndex) {
        int result = -1;
        int n = bytes.length;
        // 68 and 69 are the ASCII codes of D and E. The scan stops before the last byte, so a lone
        // D or E at the very end yields -1.
        for (int i = startIndex; i < n - 1; i++) {
            if (bytes[i] == 68 //D
                    || bytes[i] == 69) { //E
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 查找帧尾回车符 0x0D
     * @param bytes
     * @param startIndex
     * @return 帧尾位置，未找到返回 -1
     */
    @Override
    public int searchEnd(byte[] bytes, int startIndex) {
        int result = -1;
        int n = bytes.length;
        // Returns the index of the 0x0D itself, not one past it.
        for (int i = startIndex; i < n; i++) {
            if (bytes[i] == 0x0D) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            String result = new String(bytes);
            // Group 1 is the letter, group 4 the decimal before m in a D frame, and group 5 the
            // integer in an E frame. matches() needs the whole decoded text to fit the pattern.
            Pattern pat = Pattern.compile("^([DE])=((([0-9]*\\.[0-9]*)m\\,[0-9]*\\#)|([0-9]*)\\,[0-9]*\\#)");
            Matcher mat = pat.matcher(result);
            boolean rs = mat.matches();
            if (rs) {
                String state = mat.group(1);
                LParserCallback lParserCallback = (LParserCallback) getCallback();
                //正常
                if (state.equals("D")) {
                    // Example: "D=5.0192m,100#" gives group 4 "5.0192", which is sent as 5.0192
                    // with code 0.
                    String _result = mat.group(4);
                    if (lParserCallback != null) lParserCallback.notifyLaserValue(Float.parseFloat(_result), 0);
                } else {
                    //异常
                    String _error = mat.group(5);
                    // Example: "E=255,0#" gives 255, which is sent with distance -1. An empty
                    // field, as in "E=,0#", still matches the pattern, but parseInt then throws
                    // NumberFormatException.
                    if (lParserCallback != null) lParserCallback.notifyLaserValue(-1,Integer.parseInt(_error));
                }
            }
            // Any byte frame returns true, whether or not its text matched.
            return true;
        }
        return false;
    }
}
