/*
 * Converts between epoch times, Date objects and fixed text patterns, and renders elapsed time as
 * Chinese relative labels. The string-based helpers parse through the private parse method, which
 * turns a failed parse into null. Each caller then picks its own fallback: the original text, an
 * empty string, or null. A new SimpleDateFormat is built on every call, and the methods share no
 * state.
 */
package com.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 将日期转换成相对于现在时刻的相对时间描述，如“刚刚”、“5分钟前”
	 * 
	 * @param millis
	 *            时间，以毫秒为单位
	 */
	public static String getRelativeTime(long millis) {
		// Elapsed whole seconds, truncated; for example, 150500 ms ago gives 150, which lands in
		// the minutes branch as 150 / 60 = 2 minutes.
		int time = (int) ((System.currentTimeMillis() - millis) / 1000);
		if (time == 0) {
			return "刚刚";
		} else if (time > 0 && time < 60) {
			return time + "秒前";
		} else if (time >= 60 && time < 3600) {
			int mTime = time / 60;
			return Math.max(mTime, 1) + "分钟前";
		} else if (time >= 3600 && time < 24 * 3600) {
			int hTime = time / 3600;
			return hTime + "小时前";
		} else if (time >= 24 * 3600 && time < 30 * 24 * 3600) {
			int tTime = time / 86400;
			return tTime + "天前";
		} else if (time >= 30 * 24 * 3600 && time < 12 * 30 * 24 * 3600) {
			// Months count as 30 days (2592000 s) and years as 360 days (31104000 s), so 40 days
			// ago gives 3456000 / 2592000 = 1 month.
			int yuTime = time / 2592000;
			return yuTime + "月前";
		} else {
			int yearTime = time / 31104000;
			return yearTime + "年前";
		}
	}

	/**
	 * 根据unix时间戳（秒）返回yyyy-MM-dd格式的日期，为null时返回空字符串
	 */
	public static String formatDate(Integer timeStamp) {
		final String date = "";
		if (timeStamp != null) {
			// The seconds are widened to long before multiplying by 1000, so stamps above about
			// 2147483 seconds do not overflow int.
			long stamp = ((long) timeStamp.intValue()) * 1000l;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return timeStamp == null ? date : sdf.format(stamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * 毫秒时间转成 MM-dd HH:mm
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的时间转成 MM-dd HH:mm，无法解析时原样返回
	 */
	public static String formatTime(String dateTime) {
		Date date = parse(dateTime, "yyyy-MM-dd HH:mm:ss");
		return date == null ? dateTime : formatTime(date.getTime());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的时间距现在多久，如“5分钟前”
	 */
	public static String getTimeLead(String dateTime) {
		Date date = parse(dateTime, "yyyy-MM-dd HH:mm:ss");
		return date == null ? "" : getRelativeTime(date.getTime());
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm，无法解析时返回null
	 */
	public static Date parseDateTime(String dateTime) {
		return parse(dateTime, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 日期的unix时间戳（秒），null为0
	 */
	public static Long toSeconds(Date date) {
		return date == null ? 0L : date.getTime() / 1000;
	}

	private static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
