package com.ixnovo.drinking.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormateChange {

    public static String dateToString(Date data,String changeFormate) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        SimpleDateFormat formatDate = new SimpleDateFormat(changeFormate);
        String str = formatDate.format(data);
        return str;
    }

    public static Date stringToDate(String data,String changeFormate) {
        SimpleDateFormat formatDate = new SimpleDateFormat(changeFormate);
        // Stays null if parsing fails, so callers must check the result.
        Date str = null;
        try {
            str = formatDate.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

}
