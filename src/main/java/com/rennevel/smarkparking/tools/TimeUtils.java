/*
 * Converts, formats and compares date-time strings, mostly between the UTC form
 * "yyyy-MM-dd'T'HH:mm:ss.000'Z'" and local "yyyy-MM-dd HH:mm:ss" text, and builds Chinese duration
 * and relative-time labels from them. All utility methods are static and create their own
 * SimpleDateFormat on each call, so no formatter is shared between calls; the only mutable state
 * is the pair of static fields used by getBJTime. Several methods chain: MessageTime,
 * MessageTimes, getParkTime1, getEndTime and getEndTimeUTC first convert UTC input with
 * UTCTimeTransDateAndTime and then reparse the local result, and transUTCTimeString relies on
 * UTCTime2Date. Parse failures are mostly caught and turned into null, an empty string or a
 * default value rather than thrown.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.BaseClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeUtils {

    /**
     * 获取当天的最后一刻
     */

    public static Date getdata(String data) {

        // Appends a fixed end-of-day time to a "yyyy-MM-dd" input and parses it in the device
        // default time zone, so the result is the last second of that local day; text the pattern
        // cannot read makes the method return null after printing the stack trace.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dttt = format.parse(data+" 23:59:59");
            return dttt;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *    指定时间加两小时
     */

    public static String getOrderData(String utcdata) {

        // Parses local "yyyy-MM-dd HH:mm:ss" text, adds 7,200,000 ms (2 × 60 × 60 × 1000, two
        // hours) to the epoch value and formats it back in the same pattern; "…10:30:00" becomes
        // "…12:30:00", and an hour past 23 rolls into the next day. Returns null when parsing
        // fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dttt = format.parse(utcdata);
            long longdata=dttt.getTime()+2*60*60*1000;
            Date a=new Date(longdata);
            SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return  format1.format(a);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     *
     * @返回当前日期和时间
     */

    public static String getTodayDateAndTime() {
        // Second precision only; the milliseconds of the current time are dropped by the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        return date;
    }
    /**
     *
     * @返回当前日期和时间+1小时
     */

    public static String getTodayDateHMTime_1() {
        // Round-trips the current time through getTodayDateAndTime so the start value has its
        // milliseconds cut, then adds one hour with Calendar, which carries 23:xx over into the
        // next day's 00:xx.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(TimeUtils.getTodayDateAndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);//设置起时间
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        String end = format.format(calendar.getTime());
        return end;
    }


    /**
     *
     * @返回两个日期之间的天数
     */

    public static long getGapCount(Date startDate,Date endDate){
        long days = 0;
        // Integer division by 86,400,000 ms truncates toward zero, so 36 hours gives 1 and a
        // 23-hour gap gives 0; an endDate earlier than startDate yields a negative count, and a
        // null argument throws NullPointerException.
        days = (endDate.getTime() - startDate.getTime()) / 86400000 ;
        return days;
    }
    /**
     * 格式化指定日期和时间
     *
     * @return
     */

    public static String getTodayDateAndTime(Date date) {
        // Same output pattern as the no-argument overload but for a caller-supplied Date,
        // formatted in the device default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current_date = sdf.format(date);

        return current_date;
    }

    /**
     * 返回当前日期
     *
     * @return
     */

    public static String getTodayDate() {
        // Date only, in the device default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        return date;
    }

    /**
     * 将UTC时间转化为yyyy-MM-dd HH:mm:ss格式
     *
     * @param date
     * @return
     */

    public static String UTCTimeTransDateAndTime(String date) {
        // Rewrites every dot followed by three digits to ".000" so the milliseconds match the
        // literal ".000" in the parse pattern; input with no milliseconds, or with more than three
        // fractional digits such as ".1234Z" becoming ".0004Z", still fails to parse.
        date = date.replaceAll("\\.[0-9]{3}", ".000");
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        // The 'Z' in the pattern is only a literal, so the zone must be set here for the text to
        // be read as UTC; the output formatter keeps the device default zone, which shifts the
        // clock time to local time.
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            return sdf.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            // Parse failure is reported as an empty string, not null, so callers that reparse the
            // result, such as getParkTime1 and MessageTime, then fail their own parse of "".
            return "";
        }
    }

    /**
     * 将UTC时间转化为MM月dd日 HH:mm格式
     *
     * @param date
     * @return
     */

    public static String UTCTimeTransDateAndTime2(String date) {
        // Same normalisation and UTC parsing as UTCTimeTransDateAndTime; only the output pattern
        // differs, giving month, day and hour:minute in local time.
        date = date.replaceAll("\\.[0-9]{3}", ".000");
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");


            return sdf.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String UTCTimeTransDateAndTime3(String date) {
        // Same steps again with a date-only local output, so a UTC instant near midnight may land
        // on a different local date.
        date = date.replaceAll("\\.[0-9]{3}", ".000");
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            return sdf.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();

            return "";
        }
    }

    public static String todayTransUTCTime() {

        // Subtracts 28,800,000 ms (eight hours) from now and formats in the device default zone
        // with a literal Z appended; the text equals the actual UTC time only when the device zone
        // is eight hours ahead of UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        Date date = new Date();
        date.setTime(date.getTime() - 28800000);
        String utcdata = sdf.format(date);

        return utcdata;
    }

    public static String UTCTimeTransDate(String date) {
        // Unlike the other UTC parsers this one reads the milliseconds with SSS, so the digits
        // after the dot are accepted without normalisation; failure returns an empty string.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            return sdf.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * 将UTC时间转化为Date格式
     *
     * @param date
     * @return
     */

    public static Date UTCTime2Date(String date) {
        // Keeps the first 21 characters of the input and appends "000Z" before parsing; input
        // shorter than 21 characters throws StringIndexOutOfBoundsException, which is not caught
        // here, so a null return means only that the rebuilt text did not parse.
        date = date.substring(0, 21) + "000Z";
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);


            return date1;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将GMT时间转化为Date格式
     *
     * @param date
     * @return
     */

    public static Date GMTTime2Date(String date) {
        Log.d("timetag", date);

        // Reads the HTTP header style with weekday and month names; Locale.US lets the English
        // names parse on devices set to other languages, and the UTC zone gives the trailing
        // literal GMT its meaning. Returns null on failure.
        SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {


            Date date1 = parser.parse(date);


            return date1;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算两个UTC时间差
     *
     * @param startDate
     * @param endDate
     * @return
     */

    public static String countDateDuration(String startDate, String endDate) {


        // Both arguments must be in the UTC pattern with literal ".000" milliseconds and are
        // parsed as UTC instants.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = "";
        try {
            Date startDateD = format.parse(startDate);

            Date endDateD = format.parse(endDate);

            Log.d("timetag", "start " + startDateD.getTime());
            Log.d("timetag", "end " + endDateD.getTime());
            // The Date getters read each field in the device default zone, differences are taken
            // field by field, and each negative field then borrows from the next larger unit
            // below.
            int years = endDateD.getYear() - startDateD.getYear();
            int months = endDateD.getMonth() - startDateD.getMonth();
            int days = endDateD.getDate() - startDateD.getDate();
            int hours = endDateD.getHours() - startDateD.getHours();
            int minutes = endDateD.getMinutes() - startDateD.getMinutes();
            // Borrowing example: start 10:50 and end 12:10 on the same day give minutes -40 and
            // hours 2, which become 20 minutes and 1 hour, so the label is "1小时20分钟".
            if (minutes < 0) { minutes += 60; hours--; }
            if (hours < 0) { hours += 24; days--; }
            if (days < 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateD);
                calendar.add(Calendar.MONTH, -1);
                // A negative day count borrows the length of the month before endDate's month, or
                // startDate's day of month if that is larger, so the amount added is never less
                // than the start day being subtracted.
                days += Math.max(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), startDateD.getDate());
                months--;
            }
            if (months < 0) { months += 12; years--; }
            // Only nonzero years, months, days and hours are written, and minutes only when
            // positive; seconds are ignored, so two times in the same clock minute leave the
            // string empty and fall through to "一分钟内".
            if (years != 0)
                date += years + "年";
            if (months != 0)
                date += months + "月";
            if (days != 0)
                date += days + "天";
            if (hours != 0)
                date += hours + "小时";
            if (minutes > 0)
                date += minutes + "分钟";

            if (TextUtils.isEmpty(date))
                date = "一分钟内";

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("timetag", "parse e");
            // Unlike the empty-label fallback, an unparsable argument returns an empty string.
            return "";
        }

        return date;

    }

    public static String todayTransUTCDateAndTime() {

        // Same computation as todayTransUTCTime: now minus 28,800,000 ms, formatted in the device
        // default zone with a literal Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        Date date = new Date();
        date.setTime(date.getTime() - 28800000);
        String utcdata = sdf.format(date);

        return utcdata;
    }

    public static Date utcTimeStr2Date(String datestr) {

        // Same steps as getdata: appends 23:59:59 to a date-only string and parses it in the
        // device default zone, returning null on failure.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dttt = format.parse(datestr+" 23:59:59");
            return dttt;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }


    public static String getTransUTCTime(Date date) {

        // Shifts the caller's Date in place by minus 28,800,000 ms before formatting, so the
        // object passed in holds the shifted time after the call; pass a copy if the original
        // value is still needed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");

        date.setTime(date.getTime() - 28800000);
        String utcdata = sdf.format(date);
        return utcdata;
    }

    /**
     * Target of the GET request in getBJTime; the time is taken from the response's Date header.
     */
    private static String httpUrl = "http://www.baidu.com";
    /**
     * Reset to empty on every getBJTime call, so the request URL always ends in a bare "?".
     */
    private static String httpArg = "";

    /**
     * Callback for getBJTime; it receives either a JSON string holding the server time in seconds
     * or the text "failed!".
     */
    public interface OnTimeLoadedListner {
        void onTimeLoaded(String date);
    }

    /**
     * 获取北京时间戳
     *
     * @param listner
     */
    public static void getBJTime(OnTimeLoadedListner listner) {
        httpArg = "";
        final String requestUrl = httpUrl + "?" + httpArg;
        // Runs the request on a new background thread, so getBJTime returns at once and
        // onTimeLoaded is invoked on that worker thread, not the UI thread; listeners that touch
        // views must switch threads themselves.
        new Thread() {
            public void run() {
                super.run();
                try {

                    StringBuffer sb = new StringBuffer();
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();


                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"));
                    String temp;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                        sb.append("\r\n");
                    }


                    br.close();
                    // Joins every value of the Date header into one string; a response without
                    // that header gives a null list, and the loop then throws
                    // NullPointerException, which the catch below turns into "failed!".
                    List<String> list1 = conn.getHeaderFields().get("Date");
                    String testStr = "";
                    for (String string : list1) {
                        testStr += string;
                    }
                    // GMTTime2Date returns null for a header it cannot parse, and the getTime call
                    // below then throws, ending in the same "failed!" path.
                    Date date = GMTTime2Date(testStr);

                    JSONObject object = new JSONObject();
                    // Division by 1000 drops the milliseconds, so the listener gets whole seconds
                    // since the epoch under the key "stime".
                    object.put("stime", date.getTime() / 1000);
                    listner.onTimeLoaded(object.toString());


                } catch (Exception e) {
                    e.printStackTrace();
                    // Network errors, JSON errors and header problems all reach the listener as
                    // the literal "failed!", so callers must check for it before parsing the
                    // string as JSON.
                    listner.onTimeLoaded("failed!");


                }
            }


        }.start();
    }


    /**
     * 将UTC时间转化为需要显示的时间
     *
     * @param date
     * @return
     */

    public static String transUTCTimeString(String date) {
        // Measures now minus the parsed UTC instant and reports the largest unit that fits, with
        // months counted as 30 days and years as 365; a 40-day gap gives year 0 and month 1, so
        // "1个月前" is returned before weeks are checked. A future time gives a negative gap and
        // falls through to "刚刚".
        Date date2 = new Date();
        long now = date2.getTime();
        long millisecond = 0;

        Date date1 = UTCTime2Date(date);
        if (date1 == null) return null;
        millisecond = now - date1.getTime();
        long year = millisecond / (1000l * 60 * 60 * 24 * 365);
        long month = millisecond / (1000l * 60 * 60 * 24 * 30);
        long week = millisecond / (1000l * 60 * 60 * 24 * 7);
        long day = millisecond / (1000l * 60 * 60 * 24);
        long hour = millisecond / (1000l * 60 * 60);
        long min = millisecond / (1000l * 60);

        if (year >= 1)
            return year + "年前";
        else if (month >= 1)
            return month + "个月前";
        else if (week >= 1)
            return week + "周前";
        else if (day >= 1)
            return day + "天前";
        else if (hour >= 1)
            return hour + "个小时前";
        else if (min >= 1)
            return min + "分钟前";
        else
            return "刚刚";
    }


    public static Date stringToDate(String dateString) {
        // Reduces the UTC string to its local date with UTCTimeTransDate and reparses that date at
        // local midnight; the ParsePosition overload returns null instead of throwing, which is
        // the result when the conversion produced an empty string.
        String UTCDateStr = UTCTimeTransDate(dateString);
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(UTCDateStr, pos);
    }

    /**
     * 计算停车时间
     *
     * @param endDate
     * @param startDate
     * @return
     */

    public static String getParkTime(String startDate, String endDate) {


        // Both arguments use the UTC ".000" pattern; the gap is split into whole days, hours and
        // minutes by integer division, so 93,900,000 ms gives 1 day, 2 hours and 5 minutes,
        // "1天2小时5分钟".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = "";
        try {
            Date startDateD = format.parse(startDate);

            Date endDateD = format.parse(endDate);

            Log.d("timetag", "start " + startDateD.getTime());
            Log.d("timetag", "end " + endDateD.getTime());
            long time = endDateD.getTime() - startDateD.getTime();
            long Day = time / (1000 * 60 * 60 * 24);
            long Hour = (time - Day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long Minute = (time - Day * (1000 * 60 * 60 * 24) - Hour * (1000 * 60 * 60)) / 60000;

            // Days appear only when positive, but hours are always written, even as zero, so a
            // 5-minute stay reads "0小时5分钟"; a negative gap gives negative hour and minute values.
            if (Day > 0)
                date += Day + "天";
            if (Hour >= 0)
                date += Hour + "小时";

            date += Minute + "分钟";


        } catch (ParseException e) {
            // Parsing happens before anything is appended, so a failure returns an empty string.
            e.printStackTrace();
            Log.d("timetag", "parse e");

        }

        return date;

    }


    public static String getParkTime1(String endDate, String startDate) {
        // endDate must already be local "yyyy-MM-dd HH:mm:ss" text, while startDate must be a UTC
        // string, converted to local text on the next line before both are parsed with this
        // format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        startDate = UTCTimeTransDateAndTime(startDate);

        String date = "";
        try {
            Date startDateD = format.parse(endDate);

            Date endDateD = format.parse(startDate);


            // The result is endDate minus the converted startDate, split and labelled the same way
            // as getParkTime.
            long time = startDateD.getTime() - endDateD.getTime();
            long Day = time / (1000 * 60 * 60 * 24);
            long Hour = (time - Day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long Minute = (time - Day * (1000 * 60 * 60 * 24) - Hour * (1000 * 60 * 60)) / 60000;

            if (Day > 0)
                date += Day + "天";
            if (Hour >= 0)
                date += Hour + "小时";
            date += Minute + "分钟";


        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("timetag", "parse e");

        }
        return date;
    }

    public static String getBookRestTime(String utcdata, String restime) {
        String date = "";
        // utcdata is a UTC ".000" start time and restime a decimal hour count; the remaining time
        // is start plus restime hours minus now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date startDateD = format.parse(utcdata);


            // restime "1.5" adds 5,400,000 ms; a non-numeric restime throws NumberFormatException,
            // caught below, leaving an empty string, and once the end has passed the values turn
            // negative.
            long time = startDateD.getTime() + (long) (Double.parseDouble(restime) * 3600 * 1000) - new Date().getTime();
            long Day = time / (1000 * 60 * 60 * 24);
            long Hour = (time - Day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long Minute = (time - Day * (1000 * 60 * 60 * 24) - Hour * (1000 * 60 * 60)) / 60000;
            if (Day > 0)
                date += Day + "天";
            if (Hour >= 0)
                date += Hour + "小时";
            date += Minute + "分钟";
        } catch (Exception e) {
            e.printStackTrace();
        }


        return date;
    }

    public static String getParkinfoTime(String StartTimeUtc, String EndTime) {
        // StartTimeUtc uses the UTC ".000" pattern while EndTime is local "yyyy-MM-dd HH:mm:ss"
        // text, so each is read in its own zone before the gap is taken; the label is built as in
        // getParkTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = "";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDateD = format.parse(StartTimeUtc);
            Date endDateD = format1.parse(EndTime);

            Log.d("timetag", "start " + startDateD.getTime());
            Log.d("timetag", "end " + endDateD.getTime());
            long time = endDateD.getTime() - startDateD.getTime();
            long Day = time / (1000 * 60 * 60 * 24);
            long Hour = (time - Day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long Minute = (time - Day * (1000 * 60 * 60 * 24) - Hour * (1000 * 60 * 60)) / 60000;
            if (Day > 0)
                date += Day + "天";
            if (Hour >= 0)
                date += Hour + "小时";
            date += Minute + "分钟";

        } catch (ParseException e) {
            e.printStackTrace();

        }

        return date;
    }

    /**
     * 将本机时间转换为校正后的服务器时间
     */
    public static Date getServerTime(Context context) {
        // Subtracts the offset returned by BaseClient.getTimeOffset from the device clock, so a
        // positive offset moves the result earlier.
        return new Date(System.currentTimeMillis() - BaseClient.getTimeOffset(context));
    }

    /**
     * 按今天、昨天、更早的规则格式化UTC时间
     */
    public static String MessageTime(String fff) {
        String time = "";
        try {

            // Converts the UTC input to local "yyyy-MM-dd HH:mm:ss" text, which the substring
            // calls below slice: characters 0–16 are date plus hour:minute, 11–16 are hour:minute
            // alone.
            time = UTCTimeTransDateAndTime(fff);
            LogTool.d("msgtag", "time = " + time);
            long oldtime;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            oldtime = sdf.parse(time).getTime();
            LogTool.d("msgtag", "oldtime = " + oldtime);
            Calendar calendar = Calendar.getInstance();
            // Moves the calendar to today's local midnight, leaving the millisecond field as it
            // was, to give the boundary the message time is measured against.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long todayTime = calendar.getTimeInMillis();
            LogTool.d("msgtag", "todaytime = " + todayTime);
            long isoldtime = todayTime - oldtime;
            LogTool.d("msgtag", "differ = " + isoldtime);
            // A message at least a full day before midnight shows date and time; one in the 24
            // hours before midnight shows "昨天" plus hour:minute, as 23:00 the day before is
            // 3,600,000 ms earlier; anything at or after midnight shows only hour:minute.
            if (isoldtime >= 86400000) {
                return time.substring(0, 16);
            } else if (isoldtime < 86400000 && isoldtime > 0) {
                return "昨天" + time.substring(11, 16);
            } else
                return time.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty conversion result that makes parse throw, returns an
            // empty string.
            return "";
        }

    }

    public static String MessageTimes(String fff) {
        String time = "";
        try {

            // Performs the same conversion and logging as MessageTime but always returns date plus
            // hour:minute, with no today or yesterday labels.
            time = UTCTimeTransDateAndTime(fff);
            LogTool.d("msgtag", "time = " + time);
            long oldtime;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            oldtime = sdf.parse(time).getTime();
            LogTool.d("msgtag", "oldtime = " + oldtime);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long todayTime = calendar.getTimeInMillis();
            LogTool.d("msgtag", "todaytime = " + todayTime);
            long isoldtime = todayTime - oldtime;
            LogTool.d("msgtag", "differ = " + isoldtime);
            return time.substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //UTC开始时间加指定小时数，返回本地时间
    public static String getEndTime(String StartTime, String num) {
        String date = "";
        try {

            // Converts the UTC start to local text and reparses it, then adds num as decimal
            // hours; "2" adds 7,200,000 ms and "0.5" adds 1,800,000 ms, and the double sum is cast
            // back to long.
            String startTime = UTCTimeTransDateAndTime(StartTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDateD = format.parse(startTime);
            long time = (long) (startDateD.getTime() + Double.parseDouble(num) * ((double) 60) * 60 * 1000);
            Date xx = new Date(time);
            date = format.format(xx);
        } catch (Exception e) {
            // An unparsable start or a non-numeric num leaves the result as an empty string.
            e.printStackTrace();
        }
        return date;

    }

    public static String getEndTimeUTC(String StartTime, String num) {
        String date = "";
        try {

            // Same addition as getEndTime, but the sum is formatted back into the UTC ".000"
            // pattern with the zone set to UTC, so the output has the same form as the input.
            String startTime = UTCTimeTransDateAndTime(StartTime);
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDateD = parser.parse(startTime);
            long time = (long) (startDateD.getTime() + Double.parseDouble(num) * ((double) 60) * 60 * 1000);
            Date xx = new Date(time);
            date = format.format(xx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

    //比较两个HH:mm时间，前者不早于后者时返回true
    public static boolean getTimeCompare(String startTime, String endTime) {

        boolean result = true;
        // Both inputs must be "HH:mm"; each becomes minutes since midnight, so "09:30" is 570 and
        // "10:00" is 600, giving false in that order, and equal times give true. Missing colons or
        // non-numeric parts throw, since nothing here catches.
        String[] time1 = startTime.split(":");
        String[] time2 = endTime.split(":");

        if (Integer.valueOf(time1[0]) * 60 + Integer.valueOf(time1[1]) < Integer.valueOf(time2[0]) * 60 + Integer.valueOf(time2[1])) {
            result = false;
        }
        return result;
    }

    //开始时间须比当前时间晚至少半小时，否则返回false
    public static boolean getDataCompare(String StartTime, String nowTime) {
        boolean result = true;
        // StartTime is read as a UTC ".000" string and nowTime as local "yyyy-MM-dd HH:mm:ss"
        // text; the gap must reach 1,800,000 ms (30 minutes) for the result to stay true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start = format.parse(StartTime);
            Date end = sdf.parse(nowTime);

            long isOneHour = start.getTime() - end.getTime();
            if (isOneHour < 30 * 60 * 1000) result = false;

        } catch (ParseException e) {
            // On a parse failure the result stays true.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 当前时间加指定小时
     */
    public static String TimeDifference(int time) {

        // Date.setHours accepts values past 23 and rolls them into the next day, so at 23:10 with
        // time 2 the hour becomes 25 and the result is 01:10 on the following day; negative values
        // roll back the same way.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date date = new Date();// 构造一个date对象，无参数默认为当前日期

        Calendar calendar = Calendar.getInstance();// 用Calendar获取老的日期，注意此处是获取当前日期
        calendar.setTime(date);// 设置起时间
        date.setHours(calendar.get(Calendar.HOUR_OF_DAY) + time);// 给日期对象增加指定小时

        return sdf.format(date);

    }

    /**
     * 指定时间加指定小时
     */
    public static String TimeDifference(String time, int ff) {
        // Input and output both use "yyyy-MM-dd HH:mm", and the hour is shifted with the same
        // rollover as the int overload.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            date = df.parse(time);

            Calendar calendar = Calendar.getInstance();// 用Calendar获取指定的日期
            calendar.setTime(date);// 设置起时间
            date.setHours(calendar.get(Calendar.HOUR_OF_DAY) + ff);// 给日期对象增加指定小时
        } catch (ParseException e) {
            // If parsing fails, date stays null and the df.format call after the catch throws
            // NullPointerException to the caller.
            e.printStackTrace();
        }

        return df.format(date);

    }

    /**
     * 指定日期加指定月数
     */
    public static String TimeMonthDifference(String time, int ff) {
        // An unparsable date falls back to today instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Date date;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();// 用Calendar获取指定的日期
        calendar.setTime(date);// 设置起时间
        // setMonth rolls month overflow into the year, so month index 11 plus 2 becomes 13,
        // February of the next year; a day that does not exist in the target month carries
        // forward, so the 31st moved into a 30-day month becomes the 1st of the month after.
        date.setMonth(calendar.get(Calendar.MONTH) + ff);// 给日期对象增加指定月数

        return df.format(date);

    }

    /**
     * 将当前日期拆分为年、月、日
     */
    public static String[] TimeSplit() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Returns three zero-padded strings in the order year, month, day.
        return df.format(new Date()).split("-");
    }

    /**
     * 当前日期
     */
    public static String currentPeriod() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }
    /**
     * 当前日期加指定天数
     */
    public static String currentPeriod1(int  day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
         Date  date=new Date();
        Calendar calendar = Calendar.getInstance();
        // Calendar.add on DATE carries across month and year ends, and a negative day count moves
        // backwards.
        calendar.add(Calendar.DATE, day);
        date=calendar.getTime();
        return df.format(date);
    }

    /**
     * 获取当前日期和时间
     *
     * @return
     */
    public static String getDateYMDHM() {
        // Minute precision in the device default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 仅比较日期
     *
     * @return
     */
    public static boolean compare_date(String oldTime, String nowTime) {
        // Plain string comparison: true only when oldTime sorts strictly after nowTime, so equal
        // strings give false; this follows date order only when both use the same zero-padded
        // layout.
        return oldTime.compareTo(nowTime) > 0;
    }

    /**
     * 比较日期
     *
     * @return
     */

    public static boolean compare_date1(String uTime, String nTime) {
        boolean result = false;
        // Parsing stops after the date, so trailing time text is ignored; true only when uTime's
        // day is later, while equal days or a parse failure leave false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date uDate = sdf.parse(uTime);
            Date nDate = sdf.parse(nTime);
            if (uDate.getTime() > nDate.getTime()) {
                result = true;
            } else if (uDate.getTime() < nDate.getTime()) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断指定时间是否晚于当前时间
     */
    public static boolean compare_date(String d2) {
        boolean result = false;
        // Minute-precision input compared with the current instant; an unparsable value or an
        // equal time returns false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(d2);
            Date dt2 = new Date();
            if (dt1.getTime() > dt2.getTime()) {
                result = true;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDateHM() {
        // Characters 11–16 of "yyyy-MM-dd HH:mm" are the hour and minute, for example "08:05".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).substring(11, 16);

    }


}
