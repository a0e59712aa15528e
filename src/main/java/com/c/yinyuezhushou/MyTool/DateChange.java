/*
 * Converts lyric timestamps of the form mm:ss.fff] to milliseconds, and turns milliseconds back
 * into minute:second text.
 */
package com.c.yinyuezhushou.MyTool;

import org.apache.commons.lang3.StringUtils;

public class DateChange {
    //00:09.829]
    public static long getmillisecond(String date) {

        // Fixed positions: minutes at index 0-1 and seconds at 3-4; e.g. 00:09.829] gives 0*60000
        // + 9*1000 + 829 = 9829.
        Integer minutes = Integer.valueOf(StringUtils.left(date, 2));

        String[] fractions = StringUtils.substringsBetween(date, ".", "]");
        Integer fraction = Integer.valueOf(fractions[0]);

        Integer seconds = Integer.valueOf(StringUtils.substring(date, 3, 5));

        // The fraction is tenths, hundredths or thousandths of a second by its number of digits.
        return minutes * 60 * 1000 + seconds * 1000 + fraction * (long) Math.pow(10, 3 - fractions[0].length());
    }

    /**
     * Fields are not zero-padded: 65005 ms gives 65 s, so 1 minute, 5 seconds and 5 ms, printed as
     * 1:5.5.
     */
    public static String getDate(long millis){
        int totalSeconds = (int)(millis/1000);
        int minutes = totalSeconds/60;
        int seconds = totalSeconds%60;
        int rest = (int)(millis%1000);
        return  String.valueOf(minutes)+":"+String.valueOf(seconds)+"."+String.valueOf(rest);
    }

    /**
     * Same split without the milliseconds, e.g. 125000 gives 125 s and prints 2:5.
     */
    public static String getDate1(long millis){
        int totalSeconds = (int)(millis/1000);
        int minutes = totalSeconds/60;
        int seconds = totalSeconds%60;
        return  String.valueOf(minutes)+":"+String.valueOf(seconds);
    }
}
