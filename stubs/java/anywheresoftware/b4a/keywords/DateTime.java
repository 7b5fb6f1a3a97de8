// Stand-in for the B4A runtime's DateTime keyword (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Stand-in for the B4A runtime's DateTime keyword: ticks (milliseconds since 1970), formats and
 * the calendar fields, all in the time zone that SetTimeZone chose (the device's by default).
 */
public class DateTime {
    private static TimeZone zone = TimeZone.getDefault();
    private static String dateFormat = "MM/dd/yyyy";
    private static String timeFormat = "HH:mm:ss";

    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** Uses a fixed offset of {@code hours} from UTC from now on. */
    public static void SetTimeZone(double hours) {
        zone = new SimpleTimeZone((int) Math.round(hours * 3600000), "GMT");
    }

    /** The current offset from UTC, in hours. */
    public static double getTimeZoneOffset() {
        return zone.getOffset(getNow()) / 3600000.0;
    }

    public static void setDateFormat(String format) {
        dateFormat = format;
    }

    public static void setTimeFormat(String format) {
        timeFormat = format;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(zone);
        return f;
    }

    public static String Date(long ticks) {
        return format(dateFormat).format(ticks);
    }

    public static long DateParse(String date) throws ParseException {
        return format(dateFormat).parse(date).getTime();
    }

    /** Today at the given time. */
    public static long TimeParse(String time) throws ParseException {
        Calendar t = calendar(format(timeFormat).parse(time).getTime());
        Calendar c = calendar(getNow());
        for (int field : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
            c.set(field, t.get(field));
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long ticks) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(ticks);
        return c;
    }

    public static long Add(long ticks, int years, int months, int days) {
        Calendar c = calendar(ticks);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public static int GetYear(long ticks) {
        return calendar(ticks).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int GetMonth(long ticks) {
        return calendar(ticks).get(Calendar.MONTH) + 1;
    }

    public static int GetDayOfMonth(long ticks) {
        return calendar(ticks).get(Calendar.DAY_OF_MONTH);
    }

    /** 1 (Sunday) to 7 (Saturday). */
    public static int GetDayOfWeek(long ticks) {
        return calendar(ticks).get(Calendar.DAY_OF_WEEK);
    }

    public static int GetHour(long ticks) {
        return calendar(ticks).get(Calendar.HOUR_OF_DAY);
    }

    public static int GetMinute(long ticks) {
        return calendar(ticks).get(Calendar.MINUTE);
    }

    public static int GetSecond(long ticks) {
        return calendar(ticks).get(Calendar.SECOND);
    }
}
