/*
 * Converts dp to pixels with rounding: 3dp at density 1.5 is 4.5, and adding 0.5 then truncating
 * gives 5.
 */
package com.talvonex.hry.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
