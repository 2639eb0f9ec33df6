/*
 * Keeps a process-wide millisecond clock that is seeded from the system clock on the first read
 * and then changes only through updateTimeMills.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * 时钟校准
 */
public class NTP
{
    private static long milliseconds = 0l;
    
    /**
     * 返回毫秒时间戳
     */
    public static long currentTimeMillis()
    {
        // Zero means unset, so passing 0 to updateTimeMills makes the next read resample the
        // system clock.
        if (milliseconds == 0l)
        {
            milliseconds = System.currentTimeMillis();
        }
        return milliseconds;
    }
    
    /**
     * 更新时间戳
     */
    public static void updateTimeMills(long milliseconds)
    {
        NTP.milliseconds = milliseconds;
    }
}
