package fr.mivaro.lapostemobile.util;

import android.annotation.SuppressLint;
import android.content.Context;

import fr.mivaro.lapostemobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Patterns built without a Locale take month names and AM/PM markers from the device default
 * locale. This annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {
    public static long timeLastTop = 0;
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, which still fits in an int.
     */
    public static int TIME_UPDATE_MANIFEST_AFTER_IN_BACKGROUND = 86400000; //24h

    /**
     * Format date
     * "MMM dd, yyyy"
     */
    public static String formatStandarDate(long date) {
        // DateFormat.format accepts a Number as epoch milliseconds, so the long needs no Date
        // wrapper. The output uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        return sdf.format(date);
    }

    public static String formatDateFullMonth(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
        return sdf.format(new Date(date));
    }

    /**
     * format date "MMM dd, yyyy" UTC time GMT
     * return to long time with format "MMM dd, yyyy" local time zone and local Date
     *
     * @param date Date with UTC time GMT
     */
    public static long formatLongStandarDate(long date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            // Formatting and then parsing with the same UTC pattern gives back the same instant
            // without milliseconds, since the pattern has no millisecond field. For example,
            // 12:00:00.750 UTC becomes 12:00:00.000.
            outputDate = inputFormat.parse(inputFormat.format(new Date(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formatting only the day in the default zone and reading it back with new Date(String)
        // gives local midnight of that local day. new Date(String) reads English month names, so
        // the format uses US English month names here.
        return new Date(sdf.format(outputDate)).getTime();
    }

    public static String formatMonthYearDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM, yyyy");
        return sdf.format(date);
    }

    /**
     * "MMM dd, yyyy KK:mm:ss a"
     */
    public static String formatFullDateTime(Date date) {
        // KK is the 0–11 hour, zero padded, so 12:05:09 prints as "00:05:09 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy KK:mm:ss a");
        return sdf.format(date);
    }

    /**
     * "HH:mm:ss"
     */
    public static String formatFullTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * format hour and minute
     * "HH:mm"
     * GMT time - > Local time
     */
    public static String getTimeHourAndMinute(long date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(inputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The instant is printed in the device zone. Where the offset is UTC+1, 13:05 UTC shows as
        // "14:05".
        return sdf.format(outputDate);
    }

    public static String getTimeHourAndMinuteAmPm(long date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // K is the unpadded 0–11 hour, so half past noon prints "0:30 PM" and half past midnight
        // prints "0:30 AM".
        SimpleDateFormat sdf = new SimpleDateFormat("K:mm a");
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(inputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(outputDate);
    }

    /**
     * format full date time
     * "dd/MM/yyyy KK:mm a"
     */
    public static String getFullDateTime(Context ctx, long date) {
        String dateFormat = "dd/MM/yyyy";

        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // This uses the same 0–11 hour, so 12:15 prints as "00:15 PM".
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat + " KK:mm a");
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(inputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(outputDate);
    }


    /**
     * Set time to Date
     * Format Date "MMM dd, yyyy"
     * Result Format "MMM dd, yyyy" followed by the given time
     *
     * @param date Date to set
     * @param time Time to set
     */
    public static long addTimeToDate(long date, String time) {
        // time is appended to the day's text and read by new Date(String), so it must be in a form
        // that parser accepts, such as "10:30". The result is that time in the default zone.
        String sDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date) + " " + time;
        Date newDate = new Date(sDate);
        return newDate.getTime();
    }


    /**
     * Get Date to format "MMM dd, yyyy"
     *
     * @param sDate String date
     * @return time of the date truncated to "MMM dd, yyyy"
     */
    public static long getLongTimeGMT(String sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        // sDate must be in a form new Date(String) accepts. The result is local midnight of that
        // day in the default zone.
        Date date = new Date(sDate);
        String nDate = sdf.format(date);

        return new Date(nDate).getTime();
    }

    public static Date getSimpleFormatDate(Date sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        // This drops the time of day, giving local midnight of the same local day.
        String nDate = sdf.format(sDate.getTime());
        return new Date(nDate);
    }

    public static String formatDateShowUI(Context ctx, Date date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(inputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day is taken in the default zone, so near midnight it can differ from the UTC day.
        // For example, 23:30 UTC is already the next day at UTC+1.
        return sdf.format(outputDate);
    }

    public static String formatDateShowUI(Context context, long date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getDefault());

        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(inputFormat.format(new Date(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // As above, the day shown is the local day, not the UTC day.
        return sdf.format(outputDate);
    }

    /**
     * Convert From String Date ("dd/MM/yyyy") to Date
     * Returns the current date if the string can't be parsed
     */
    public static Date convertFormatDate(Context ctx, String date) {
        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // This is preset to now, so an unparseable string returns the current date and time
        // instead of throwing.
        Date parsedDate = new Date();

        try {
            // The parser is lenient by default, so "31/02/…" rolls over into March, and any text
            // after the year is ignored.
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Convert format date String
     * yyyy-MM-dd Y-m-d
     * to
     * dd-MMM-yyyy
     */
    public static String convertFormatDateToString(Context ctx, String date) {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        SimpleDateFormat sdfStandard = new SimpleDateFormat("dd-MMM-yyyy");
        String rsDate = "";

        try {
            // MMM takes the month abbreviation from the default locale. The result stays "" when
            // date does not start with yyyy-MM-dd.
            rsDate = sdfStandard.format(sdf.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rsDate;
    }

    /**
     * Convert From String Date ("dd/MM/yyyy") to Date ("MMM dd, yyyy")
     * Returns the current day if the string can't be parsed
     */
    public static Date convertFormatDateFromDdMmYyyy(String date) {
        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        SimpleDateFormat sdfStandard = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String rsDate = sdfStandard.format(new Date());

        try {
            rsDate = sdfStandard.format(sdf.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Date(rsDate);
    }

    /**
     * TimeZone local to Date with format "MMM dd, yyyy"
     * Current time zone to Date format "MMM dd, yyyy"
     */
    public static Date formatLongStandardDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // The result is local midnight of the local day that contains the instant.
        String nDate = sdf.format(new Date(date));
        return new Date(nDate);
    }

    //Local Time to UTC Time
    public static long convertLocalTimeToUTC(Date date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The text ends with the literal "GMT", which new Date(String) reads as UTC. The result is
        // therefore the input instant without milliseconds, not shifted by the zone offset.
        return new Date(outFormat.format(date)).getTime();

    }

    /**
     * convert long(Local Time) to long(UTC Time)
     */
    public static long convertLocalTimeToUTC(long date) {
        SimpleDateFormat outFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Same round trip as above: the instant comes back unchanged apart from dropped
        // milliseconds.
        return new Date(outFormat.format(new Date(date))).getTime();

    }

    public static Date getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        // This adds one calendar day and keeps the time of day, so across a clock change the gap
        // is 23 or 25 hours.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int compareDate(String strDate_1, String strDate_2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 0 is also returned when either string fails to parse, so that case cannot be told apart
        // from equal dates.
        int result = 0;

        try {
            Date date_1 = sdf.parse(strDate_1);
            Date date_2 = sdf.parse(strDate_2);
            result = date_1.compareTo(date_2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isFillterDay(String date, int numDay) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Formatting and reparsing today truncates it to local midnight, so both sides are whole
        // days.
        String today = myFormat.format(cal.getTime());

        try {
            Date dateToday = myFormat.parse(today);
            Date dateBefore = myFormat.parse(date);
            long diff = dateToday.getTime() - dateBefore.getTime();
            // convert truncates toward zero, so a span crossing a forward clock change is one hour
            // short and counts one day less. A future date gives a negative count and so passes
            // the check.
            int totalDay = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            if (totalDay <= numDay) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This is also reached when either date fails to parse.
        return false;
    }

    public static String getDayOfWeek(Context ctx, String sDate) {
        String[] mDayArray = ctx.getResources().getStringArray(R.array.commandes_day_list);
        String day = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = dateFormat.parse(sDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array must hold seven names
            // starting with Sunday.
            day = mDayArray[dayOfWeek - 1];

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Convert format date String
     * yyyy-MM-dd Y-m-d
     * to
     * dd.MM.yyyy
     */
    public static String convertFormatDateToStringYYYYMMDD(Context ctx, String date) {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        SimpleDateFormat sdfStandard = new SimpleDateFormat("dd.MM.yyyy");
        String rsDate = "";

        try {
            rsDate = sdfStandard.format(sdf.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The result is "" when date does not parse as yyyy-MM-dd.
        return rsDate;
    }


}
