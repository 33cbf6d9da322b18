/*
 * Converts dp and sp values to whole pixels from the device's display metrics.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenSizeUtil {
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // With an xdpi of 320, 10 dp gives 320 / 160 × 10 = 20 px.
        return Math.round(displayMetrics.xdpi / 160 * dp);
    }

    public static int spToPx(Context context, int sp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Log.d("TAG","density = " + displayMetrics.density + " densityDpi" + displayMetrics.densityDpi + " scaledDensity" + displayMetrics.scaledDensity);
        // scaledDensity carries the user's font scale: 14 sp at 3.0 gives 42 px.
        return Math.round(displayMetrics.scaledDensity * sp);
    }
}
