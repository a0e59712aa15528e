package com.c.yinyuezhushou.MyTool;

import org.apache.commons.lang3.StringUtils;

public class DateChange {
    //00:09.829]
    public static long getmillisecond(String date) {

        Integer m = Integer.valueOf(StringUtils.left(date, 2));

        String[] z = StringUtils.substringsBetween(date, ".", "]");
        Integer m1 = Integer.valueOf(z[0]);

        Integer z1 = Integer.valueOf(StringUtils.substring(date, 3, 5));

        // The fraction is tenths, hundredths or thousandths of a second by its number of digits.
        return m * 60 * 1000 + z1 * 1000 + m1 * (long) Math.pow(10, 3 - z[0].length());
    }

    /**
     * Fields are not zero-padded: 65005 gives "1:5.5".
     */
    public static String getDate(long aa){
        int s = (int)(aa/1000);
        int s1 = s/60;
        int s2 = s%60;
        int s3 = (int)(aa%1000);
        return  String.valueOf(s1)+":"+String.valueOf(s2)+"."+String.valueOf(s3);
    }

    public static String getDate1(long aa){
        int s = (int)(aa/1000);
        int s1 = s/60;
        int s2 = s%60;
        return  String.valueOf(s1)+":"+String.valueOf(s2);
    }
}
