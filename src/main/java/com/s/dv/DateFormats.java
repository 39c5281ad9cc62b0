/*
 * Formats a Date as six digits (two-digit year, month, day), using a new US-locale formatter on
 * each call.
 */
package com.s.dv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormats {
    public static final String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
        return format.format(date);
    }
}
