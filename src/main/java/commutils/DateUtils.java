/*
 * Converts yyyyMMdd strings to yyyy.MM.dd and shifts yyyy.MM.dd dates by whole months, returning
 * an empty string whenever parsing fails.
 */
package commutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>ClassName : DateUtils</p>
 */
public class DateUtils {
    /**
     * Both methods share this formatter; SimpleDateFormat keeps mutable state, so these methods
     * must not run on several threads at once.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public static String reformatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (Exception e) {

        }
        String dt_str = "";
        if (dt != null) {
            cal.setTime(dt);
            dt_str = dateFormat.format(cal.getTime());
        }
        return dt_str;
    }

    public static String addMonths(String date, int month) {
        Calendar cal = Calendar.getInstance();
        Date dt = null;
        try {
            dt = dateFormat.parse(date);
        } catch (Exception e) {

        }
        // Input that cannot be parsed gives "", as in reformatDate.
        if (dt == null) {
            return "";
        }
        cal.setTime(dt);
        // Calendar pins the day to the end of a shorter month, e.g. 2020.01.31 plus 1 gives
        // 2020.02.29; negative values move back.
        cal.add(Calendar.MONTH, month);
        return dateFormat.format(cal.getTime());
    }
}
