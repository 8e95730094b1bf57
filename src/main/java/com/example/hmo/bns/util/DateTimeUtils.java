/*
 * Formats a server time in seconds as relative text through Android's DateUtils.
 */
package com.example.hmo.bns.util;

import android.content.Context;
import android.text.format.DateUtils;

public class DateTimeUtils {

    /**
     * "Time ago" text for an epoch in seconds, e.g. "5 minutes ago"; shortText abbreviates it
     * ("5 min. ago") for tight rows such as comments.
     */
    public static String ago(long epoch, Context context, boolean shortText) {
        int flags = shortText ? DateUtils.FORMAT_ABBREV_RELATIVE : 0;
        // Seconds are turned into milliseconds, e.g. 90 becomes 90000. The minimum resolution is
        // one minute, so gaps shorter than that are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(epoch * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, flags).toString();
    }
}
