/*
 * Turns a Date into a "yyyy-MM-dd" string and back, so 17 May 1990 becomes "1990-05-17", using US
 * digits.
 */
package com.br.lorlarex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String convertDate(Date date) {
        // A new formatter is made per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    public static Date convertStringToDate(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            // Text that doesn't parse gives null, so callers must check.
            return null;
        }
    }
}
