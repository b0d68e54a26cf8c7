package com.lornerel.commonlibrary.util;

import java.util.Locale;

public class DistanceFormatter {

    /**
     * Meters below 1000 as "850m", longer distances as "1.2km".
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000.0);
    }
}
