/*
 * Static helpers for three jobs: formatting dates and second-based timestamps, converting loosely
 * typed values into strings, booleans and numbers with fallback values, and rendering millisecond
 * durations as text. Timestamps given in seconds are multiplied by 1000 before SimpleDateFormat
 * sees them. Day boundaries come from getZeroHourOfDay, applied to a Calendar moved by whole days
 * in the default time zone. Each number and boolean converter first passes its input through
 * formatString, then parses it, and falls back to -1 or false.
 */
package com.galvafen.sdk.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DataFormatUtil {

	/**
	 * 按指定格式格式化日期字符串
	 */
	public static String formatDate(String date, String format) {
		String res = null;
		// Parses and re-formats with the same pattern, which normalizes the text to that pattern;
		// an unparsable date gives null.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			res = sdf.format(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	/** 获得今天0点的时间戳（毫秒） */
	public static long getTodayZeroHourOfDay() {
		return getZeroHourOfDay(Calendar.getInstance());
	}
	
	public static long getBeforeYesterdayZeroHourOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -2);
		return getZeroHourOfDay(cal);
	}
	
	public static long getYesterdayZeroHourOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return getZeroHourOfDay(cal);
	}
	
	public static long getTomorrewZeroHourOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		return getZeroHourOfDay(cal);
	}
	
	public static long getAfterTomorrewZeroHourOfDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 2);
		return getZeroHourOfDay(cal);
	}
	
	/**
	 * Changes the Calendar passed in. setTimeInMillis(0) clears the millisecond field, so after
	 * set() the result lands exactly on local midnight of the same year, month and day.
	 */
	public static long getZeroHourOfDay(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTimeInMillis(0);
		cal.set(year, month, day, 0, 0, 0);
		return cal.getTimeInMillis();
	}
		
	/** 将时间戳(秒)转换为date */
	public static String convertTime2Date(long second, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// SimpleDateFormat.format accepts a Number as milliseconds, formatted in the default time
		// zone.
		return sdf.format(second * 1000);
	}
	
	/** 将时间戳(秒)转化为长log日志时间 */
	public static String convertTime2Date(long second){
		return convertTime2Date(second, "yyyy-MM-dd HH:mm:ss");
	}

	/** 生成时间 */
	public static String generateTime(long time) {
		// Example: 150,000 ms gives 150 s, then 2 minutes, then "定时：2'". Leftover seconds are
		// dropped.
		int totalSeconds = (int) (time / 1000);
		int minutes = totalSeconds / 60;

		return "定时：" + minutes + "'";
	}

	/** 时间格式化 */
	public static CharSequence getUpdateTime(long updateDate) {
		// The input is in seconds. The branches go from oldest to newest, so each later test
		// applies only to times after the previous boundary. Example: 90 minutes ago, but still
		// today, gives 5,400,000 / 3,600,000 = 1, so "1小时前".
		updateDate = updateDate * 1000;
		CharSequence str = "";
		if (getBeforeYesterdayZeroHourOfDay() - updateDate > 0) {// 前天之前
			str = convertTime2Date(updateDate / 1000, "yyyy-MM-dd");
		} else if (getYesterdayZeroHourOfDay() - updateDate > 0) {// 前天
			str = "前天" + convertTime2Date(updateDate / 1000, "HH:mm");
		} else if (getTodayZeroHourOfDay() - updateDate > 0) {// 昨天
			str = "昨天" + convertTime2Date(updateDate / 1000, "HH:mm");
		} else if (System.currentTimeMillis() - updateDate > 60 * 60 * 1000) {// 超过1小时
			str = ((int) (System.currentTimeMillis() - updateDate) / (3600 * 1000)) + "小时前";
		} else if (System.currentTimeMillis() - updateDate > 60 * 1000) {// 超过1分钟
			str = ((int) (System.currentTimeMillis() - updateDate) / (60 * 1000)) + "分钟前";
		} else {
			str = ((int) (System.currentTimeMillis() - updateDate) / 1000) + "秒前";
		}
		return str;
	}

	/**
	 * String.valueOf never returns null. The result is "" only when StringUtil.isEmpty judges the
	 * text empty.
	 */
	public static String formatString(Object str){
		String formatStr = String.valueOf(str);
		if(StringUtil.isEmpty(formatStr)){
			formatStr = "";
		}
		return formatStr;
	}

	public static Boolean formatBoolean(Object str){
		boolean result = false;
		try{
			// Boolean.valueOf is true only for "true" in any letter case, so "1" gives false, as
			// main prints.
			result = Boolean.valueOf(formatString(str));
		}catch(Exception e){
			result = false;
		}
		return result;
	}

	public static Long formatLong(Object str){
		long result = -1;
		try{
			// The empty catch keeps -1, so a parsed "-1" and a failed parse give the same result.
			result = Long.valueOf(formatString(str));
		}catch(Exception e){
		}
		return result;
	}

	public static Integer formatInt(Object str){
		int result = -1;
		try{
			result = Integer.valueOf(formatString(str));
		}catch(Exception e){
			result = -1;
		}finally {
			// Returning inside finally makes the method always return result, even if the try
			// throws.
			return result;
		}
	}

	public static Float formatFloat(Object str){
		float result = -1;
		try{
			result = Float.valueOf(formatString(str));
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return result;
		}
	}

	public static Double formatDouble(Object str){
		double result = -1;
		try{
			result = Double.valueOf(formatString(str));
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return result;
		}
	}

	/**
	 * 毫秒转时间字符串
	 */
	public static String millisToString(long millis) {
		return millisToString(millis, false);
	}

	/**
	 *
	 * @param millis 毫秒数
	 * @param text  是否使用h/min/s文字格式
	 * @return 返回字符串
	 */
	private static String millisToString(long millis, boolean text) {
		// The sign is taken off first and added back as "-". Example: 3,723,000 ms gives 3723 s,
		// so sec=3, min=2, hours=1, which is "1:02:03", or "1h02min" in text form; 125,000 ms
		// gives "2:05".
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String textString = "";
		// Locale.US keeps the digits ASCII, and the "00" pattern pads minutes and seconds to two
		// places.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		df.applyPattern("00");
		if (text) {
			// By this point millis holds whole hours, so this test means "one hour or more".
			if (millis > 0) {
				//显示14h01min
				textString = ((negative ? "-" : "") + hours + "h" + df.format(min) + "min");
			} else if (min > 0) {
				textString = ((negative ? "-" : "") + min + "min");
			} else {
				textString = ((negative ? "-" : "") + sec + "s");
			}
		} else {
			if (millis > 0) {
				textString = ((negative ? "-" : "") + hours + ":" + df.format(min) + ":" + df.format(sec));
			} else {
				textString = ((negative ? "-" : "") + min + ":" + df.format(sec));
			}
		}
		return textString;
	}

	/**
	 * 毫秒转文字格式
	 */
	public static String millisToText(long millis) {
		return millisToString(millis, true);
	}

	/**
	 * Prints false, because "1" is not "true".
	 */
	public static void main(String[] args) {
		System.out.print(formatBoolean("1"));
	}
}
