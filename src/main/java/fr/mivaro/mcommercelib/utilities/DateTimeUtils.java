/*
 * Date helpers built on SimpleDateFormat and Calendar: a localized weekday name for an ISO date,
 * conversion of a Date.toString()-style string to day/month/year, and the current timestamp. The
 * parsing methods catch failures, print the stack trace and return an empty string.
 */
package fr.mivaro.mcommercelib.utilities;

import android.annotation.SuppressLint;
import android.content.Context;

import fr.mivaro.mcommercelib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {

    /**
     * Expects sDate as yyyy-MM-dd. The weekday names come from the mc_orders_day_list array, which
     * must list seven days starting with Sunday.
     */
    public static String getDayOfWeek(Context context, String sDate) {
        String[] mDayArray = context.getResources().getStringArray(R.array.mc_orders_day_list);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String dayOfTheWeek = "";
        try {
            Date date = dateFormat.parse(sDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // Day of week starts from 1=Sunday,
            dayOfTheWeek = mDayArray[day - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayOfTheWeek;
    }

    public static String convertFormatFullDateToStringYYYYMMDD(String dateToConvert) {

        String rsDate = "";
        try {

            // The input pattern matches Date.toString() output. The English locale makes the day
            // and month abbreviations parse regardless of the device language.
            SimpleDateFormat sd = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            Date d = sd.parse(dateToConvert);
            // Despite the method name, the output pattern is dd/MM/yyyy, formatted in the device's
            // default time zone.
            SimpleDateFormat sd1 = new SimpleDateFormat("dd/MM/yyyy");
            rsDate = sd1.format(d);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return rsDate;
    }

    public static String getFormattedCurrentDate() {
        // Local device time at the moment of the call, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
