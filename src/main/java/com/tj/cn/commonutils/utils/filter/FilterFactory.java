/*
 * Maps a FilterEnum to a new filter: Median yields a MedianFilter, and any other value yields
 * null.
 */
package com.tj.cn.commonutils.utils.filter;

public class FilterFactory {
    public static IFilter creator(FilterEnum type) {
        IFilter filter = null;
        switch (type) {
            case Median: {
                filter = new MedianFilter();
            }
            break;
        }
        return filter;
    }
}
