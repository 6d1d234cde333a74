/*
 * Maps the display's densityDpi to the name of its drawable-folder density bucket, treating each
 * bucket's upper bound as inclusive.
 */
package com.melrodor.sdk.deviceInfo;

import android.content.Context;

public class ICC_Device {
    private final Context context;

    public ICC_Device(Context context) {
        this.context = context;
    }

    /**
     * The screen's density bucket, as drawable folders name it: ldpi, mdpi, hdpi, xhdpi, xxhdpi
     * or xxxhdpi.
     */
    public String getScreenType() {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // For example, 400 dpi passes the 320 check but not the 480 one, so it returns "xxhdpi";
        // exactly 320 returns "xhdpi".
        if (dpi <= 120) return "ldpi";
        if (dpi <= 160) return "mdpi";
        if (dpi <= 240) return "hdpi";
        if (dpi <= 320) return "xhdpi";
        if (dpi <= 480) return "xxhdpi";
        return "xxxhdpi";
    }
}
