/*
 * Holds one static formatter that turns large counts into short labels ending in K, M, B or T.
 */
package com.example.hmo.bns.adapters_helpers;

import java.util.Locale;

/**
 * Profile counters helper; only the compact count format is used by the post rows.
 */
public class ProfileInfosViewHolder {

    /**
     * Formats a count compactly for counters: 999 stays "999", 1234 gives "1.2K", 2500000 gives
     * "2.5M". Whole values drop the decimal (1000 gives "1K").
     */
    public static String prettyCount(long count) {
        if (count < 1000) return String.valueOf(count);
        char[] units = {'K', 'M', 'B', 'T'};
        int exp = Math.min((int) (Math.log10(count) / 3), units.length);
        // Rounds down, never up: 1999 gives 1.9K, since 1.999 is scaled to 19.99, floored to 19
        // and divided by 10.
        double value = Math.floor(count / Math.pow(1000, exp) * 10) / 10;
        String text = value == Math.floor(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
        return text + units[exp - 1];
    }
}
