/*
 * Converts between Date and String with a pattern-based SimpleDateFormat, and each call builds its
 * own formatter.
 */
package com.ixnovo.drinking.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormateChange {

    public static String dateToString(Date date,String changeFormate) {
        SimpleDateFormat formatDate = new SimpleDateFormat(changeFormate);
        return formatDate.format(date);
    }

    public static Date stringToDate(String data,String changeFormate) {
        SimpleDateFormat formatDate = new SimpleDateFormat(changeFormate);
        Date date = null;
        try {
            date = formatDate.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

}
