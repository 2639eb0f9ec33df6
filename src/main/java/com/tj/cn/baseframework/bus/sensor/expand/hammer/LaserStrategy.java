/*
 * Parses ASCII laser distance frames. searchHeader finds a frame start at a 'D' or 'E' byte, and
 * searchEnd finds the '\r' that ends it. parserFrame then matches the frame text against a
 * pattern. For D frames it reports a distance to the LaserParserCallback, and for E frames it
 * reports an error code.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 激光测距信息解析策略
 */
public class LaserStrategy extends MultiSensorStrategy {

    private static final String TAG = "LaserStrategy";

    public LaserStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    /**
     * 以D或E作为包头的开始
     * @param bytes
     * @param Offset
     * @return
     */
    @Override
    public int searchHeader(byte[] bytes, int Offset) {
        int i=Offset;
        int len = bytes.length;
        // The loop stops before the last byte, so a 'D' or 'E' in the final position is not
        // reported and -1 is returned.
        while (i < len-1) {
            if(bytes[i]=='D'||bytes[i]=='E'){
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * \r为包尾
     * @param bytes
     * @param Offset
     * @return
     */
    @Override
    public int searchEnd(byte[] bytes, int Offset) {
        // Returns the index of '\r' itself, whereas TjsStrategy.searchEnd returns the index just
        // past its terminator.
        int i=Offset;
        int len = bytes.length;
        while (i < len) {
            if(bytes[i]=='\r'){
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 解析包
     * @param wrapper
     * @return
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(!(wrapper instanceof ByteWrapper))
            return false;
        byte[] bytes=((ByteWrapper) wrapper).getBytes();
        // The bytes are decoded with the platform default charset, and matches() below requires
        // the whole text to fit the pattern.
        String msg=new String(bytes);
        String pattern="^([DE])=((([0-9]*\\.[0-9]*)m\\,[0-9]*\\#)|([0-9]*)\\,[0-9]*\\#)";
        Pattern regex=Pattern.compile(pattern);
        Matcher matcher=regex.matcher(msg);
        // Example: "D=12.345m,0678#" yields group 4 "12.345" and notifyLaserValue(12.345f, 0).
        // "E=255,0#" yields group 5 "255" and notifyLaserValue(-1, 255), where 255 is
        // REFLECTION_WEAK's code.
        if(matcher.matches()){
            String type=matcher.group(1);
            LaserParserCallback callback= (LaserParserCallback) getCallback();
            if(type.equals("D")){
                String dis=matcher.group(4);
                if(callback!=null){
                    callback.notifyLaserValue(Float.parseFloat(dis),0);
                }
            }else{
                String errorCode=matcher.group(5);
                if(callback!=null){
                    callback.notifyLaserValue(-1,Integer.parseInt(errorCode));
                }
            }
        }
        // Returns true for every ByteWrapper, so frames that fail the pattern are dropped without
        // any callback.
        return true;
    }
}
