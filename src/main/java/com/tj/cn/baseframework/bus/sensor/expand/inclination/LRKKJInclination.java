/*
 * Parses a UTF-8 text frame from a ByteWrapper with a regular expression, takes its signed decimal
 * reading, divides it by ten and reports it as the third axis of node 1 through the inclination
 * callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本帧格式：
 *   $LRKKJ$;(CZD)|(PZD):---;END
 */
public class LRKKJInclination extends MultiSensorStrategy {
    private static final String TAG = "LRKKJInclination";

    public LRKKJInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof ByteWrapper){
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            String s = new String(byteWrapper.getBytes(), Charset.forName("UTF-8"));
            // The whole string must match from start to end. Group 3 is an optional minus, digits,
            // a point and one or two decimals, so a whole number such as "12" with no point is
            // rejected.
            Matcher matcher = Pattern.compile("^(\\$LRKKJ\\$;)([(CZD)|(PZD)]+:)(((\\-)?\\d+(\\.\\d{1,2})))(;END)$").matcher(s);
            if (matcher.find()) {

                String group = matcher.group(3);
                float aFloat = Float.parseFloat(group);
                // Example: "$LRKKJ$;CZD:-5.25;END" gives group 3 "-5.25", which is reported as
                // -0.525.
                aFloat = aFloat / 10;



                InclinationParserCallback callback = (InclinationParserCallback) getCallback();
                if (callback != null) {
                    callback.nodeWork(1, 0f, 0f, aFloat);
                }
                return true;
            }
        }
        // Both a non-byte wrapper and text that does not match return false.
        return false;
    }

}
