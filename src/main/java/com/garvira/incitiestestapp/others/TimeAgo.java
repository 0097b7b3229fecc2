package com.garvira.incitiestestapp.others;

import java.util.concurrent.TimeUnit;

/**
 * Formats an elapsed time as "how long ago" text.
 */
public class TimeAgo {

    private static final long[] UNIT_MILLIS = {
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1)};
    private static final String[] UNIT_NAMES = {"year", "month", "day", "hour", "minute"};

    /**
     * Under a minute, and any negative time, gives "just now". Otherwise the largest whole unit is
     * used, for example 90 minutes gives "1 hour ago" and 3 days gives "3 days ago".
     */
    public String toDuration(long duration) {
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            long count = duration / UNIT_MILLIS[i];
            if (count > 0) {
                return count + " " + UNIT_NAMES[i] + (count == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
    }
}
