/*
 * Turns an epoch-millisecond string into whole elapsed hours as text. For example, 90 minutes ago
 * gives "1", and 30 minutes ago gives 0, which is also reported as "1".
 */
package com.selrelor.app.wallpaper.utility;

import java.util.Calendar;

public class DateUtil {
    public static String getDays(String millis){
        int h = 0;
            long now = Calendar.getInstance().getTimeInMillis();
            long past = Long.valueOf(millis);
            h = (int) ((now - past) / 1000 / 3600);
            h = h==0?1:h;
        return h+"";
    }
}
