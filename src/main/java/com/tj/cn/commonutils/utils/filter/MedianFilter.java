/*
 * Returns null for a null source, and otherwise a new empty ten-slot DoubleStack without reading
 * the source.
 */
package com.tj.cn.commonutils.utils.filter;

public class MedianFilter implements IFilter{
    private static final int LENGTH = 5;//前后检测的长度
    @Override
    public AbstractStack filter(AbstractStack source) {
        if (source == null) return null;
        AbstractStack target = new DoubleStack(10);

        return target;
    }
}
