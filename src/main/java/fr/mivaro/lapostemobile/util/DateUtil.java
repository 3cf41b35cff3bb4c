/*
 * Checks whether a start date, moved forward by a number of years through Calendar, falls strictly
 * before the current moment, so an exact anniversary still counts as not over.
 */
package fr.mivaro.lapostemobile.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String DATE_FORMAT = "dd/MM/yy";

    public static boolean isDateOverYearsOld(Date startDate, int yearsOld) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        startCalendar.add(Calendar.YEAR, yearsOld);
        return startCalendar.before(nowCalendar);
    }

}
