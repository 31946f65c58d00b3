/*
 * Formats millisecond timestamps and Date values as text, and parses text back into Date, using
 * the pattern constants declared here. Each call builds its own SimpleDateFormat, so no formatter
 * instance is shared between calls or threads. Most helpers turn failures into an empty string or
 * null instead of throwing. getOrderSurplusTime computes a countdown from an order time and an
 * expiry given in minutes.
 */
package com.galraria.hyc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：日期格式化工具类
 */

public class DateUtils {

    public static final String DAY_OF_MONTH = "dd";
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_ALL = "yyyyMMddHHmmssS";
    public static final String NORMAL_DATE_FORMAT = "yyyy-MM-dd";
    public static final String NORMAL_DATE_FORMAT_ = "yyyy-mm-dd hh24:mi:ss";
    public static final String NORMAL_DATE_FORMAT_NEW = "yyyy-mm-dd hh24:mi:ss";
    public static final String YM = "yyyyMM";
    public static final String YEAR_MONTH = "yyyy-MM";
    public static final String DATE_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";


    /**
     * 把指定的时间设定指定的日期格式转换为字符串输出
     *
     * @param date   需要转换的时间
     * @param format 需要格式化的日期样式
     * @return 转换后的输出
     */
    public static String fmortTime(Date date, String format) {
        // Unlike most helpers here, a null date or an invalid pattern propagates as an exception.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm 格式化时间戳
     */
    public static String getYYYYMMDDHHMM(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYYMMDDHHMM);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式化时间戳
     */
    public static String getYYYYMMDDHHMMSS(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getYYYYMMDD(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }
    public static Date getDateFromYYYYMMDD(String date){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            // Trailing text after the date is ignored, because parse stops at the first unmatched
            // character; the result is midnight in the default time zone.
            Date d = sdf.parse(date);
            return d;
        } catch (Exception e) {
            return null;
        }
    }
    
    public static Date getDateFromYYYYMM(String date){
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH);
    		Date d = sdf.parse(date);
    		return d;
    	} catch (Exception e) {
    		return null;
    	}
    }

    /**
     * 获取年月
     *
     * @param time
     * @return
     */
    public static String getYYYYMM(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String getDD(long time){
    	try {
    		Date date = new Date(time);
    		SimpleDateFormat sdf = new SimpleDateFormat(DAY_OF_MONTH);
    		String sadf=sdf.format(date);
    		// Only one leading zero is removed: "05" becomes "5", while "10" and "20" stay
    		// unchanged.
    		if(sadf.startsWith("0")){
    			sadf=sadf.replaceFirst("0", "");
    		}
    		return sadf;
    	} catch (Exception e) {
    		return "";
    	}
    }
    
    

    /**
     * 获取指定两个日期之间相差的天数
     *
     * @param begin
     * @param end
     * @return
     */
    public static int daysBetween(Date begin, Date end) {
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
        long between_days = (end.getTime() - begin.getTime()) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static Date getDateFromYYYYMMDDHHMMSS(String date) {
        // Input that StringUtils.isNull flags returns null without any parsing.
        if(StringUtils.isNull(date)) return null;
        SimpleDateFormat df = new SimpleDateFormat(DATETIME_FORMAT);
        try {
            return df.parse(date);
        } catch (ParseException e) {
            return null;
        }

    }
    public static String getOrderSurplusTime(String orderTime, int orderExpire) {
        Date orderDate;
        try {
            orderDate = new SimpleDateFormat(DATETIME_FORMAT).parse(orderTime);
            // Despite its name, currentTime holds the milliseconds that have elapsed since the
            // order time.
            long currentTime = new Date().getTime() - orderDate.getTime();
            long millisecond = orderExpire * 60 * 1000;
            // The remaining time is the expiry window minus the elapsed time; with orderExpire 15
            // and 5 min 30 s elapsed, 900000 - 330000 = 570000 ms.
            millisecond = millisecond - currentTime;
            if (millisecond < 1) {
                return "0";
            }
            // Minutes are not capped at 60, so 570000 ms prints "09:30" and two hours prints
            // "120:00".
            return String.format("%02d:%02d", millisecond / 60000, millisecond / 1000 % 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so the caller gets this message instead of a time.
        return "时间解析错误";
    }
    
    public static Date getFromYYYYMM(String time){
    	// Works like getDateFromYYYYMM, except that input flagged by StringUtils.isNull returns
    	// null before parsing and only ParseException is caught.
    	if(StringUtils.isNull(time))return null;
    	SimpleDateFormat df=new SimpleDateFormat(YEAR_MONTH);
    	try {
    		return df.parse(time);
    	} catch (ParseException e) {
    		return null;
    	}
    	
    }
}
