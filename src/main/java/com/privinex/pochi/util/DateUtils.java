/*
 * Date helpers on java.util.Calendar and yyyyMMdd strings, centred on a budget period that starts
 * on a configurable day of the month. getMonthRange and getPeriodRange first normalise the input
 * with parseMonthDay. getRange then reads the start day from ConfigPrefs and builds the from/to
 * pair, and countDaysBetween counts inclusive days over such bounds. Parsing uses fixed
 * substrings, so inputs shorter than eight characters or containing non-digits throw.
 */
package com.privinex.pochi.util;

import android.content.Context;
import android.util.Pair;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日付の共通処理。日付は yyyyMMdd の文字列で扱う。
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * 今日の yyyyMMdd。
	 */
	public static String getTodayDate() {
		return formatCalendar(Calendar.getInstance());
	}

	/**
	 * date の月の開始日(ConfigPrefs の開始日)から始まる集計期間。
	 * first = date の yyyyMM + 開始日、second = 翌月の開始日の前日(開始日が1なら date の月末)。
	 * first.substring(0, 6) が予算の月キーになる。開始日より前の日をどちらの期間に入れるかは呼び出し側が決める。
	 */
	public static Pair<String, String> getMonthRange(Context context, String date) {
		Calendar cal = parseMonthDay(date);
		return getRange(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}

	/**
	 * getMonthRange と同じ期間を、date の前月から始まるものとして返す。
	 */
	public static Pair<String, String> getPeriodRange(Context context, String date) {
		Calendar cal = parseMonthDay(date);
		// The day is pinned to 1 so only the year and month matter: 20240115 becomes 20231201,
		// which gives December 2023's range.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		return getRange(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}

	/**
	 * year/month(0始まり)の開始日から翌月の開始日の前日まで。
	 * 開始日が月の日数より大きい月(2月の31日など)は、日付の文字列比較で期間が隙間なく続くよう
	 * first は yyyyMM + 開始日のまま、second は翌月の実在する日に収める。
	 */
	private static Pair<String, String> getRange(Context context, int year, int month) {
		int startDay = ConfigPrefs.getInstance(context).getStartDate();
		Calendar first = Calendar.getInstance();
		// clear() drops the time of day and other fields, so the calendar holds exactly midnight
		// of the first of the month.
		first.clear();
		first.set(year, month, 1);
		// from is built as text, so the start day is appended even when the month is shorter:
		// start day 31 in February 2024 gives 20240231.
		String from = formatCalendar(first).substring(0, 6) + AppUtils.formatTwoDigits(startDay);

		Calendar last = (Calendar) first.clone();
		// With start day 1 the period is the whole calendar month, for example 20240201 to
		// 20240229.
		if (startDay == 1) {
			last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			last.add(Calendar.MONTH, 1);
			// Otherwise the period ends the day before the next month's start day, limited to that
			// month's length. Start day 25 in January 2024 gives 20240125 to 20240224. Start day
			// 31 gives min(30, 29), so the period is 20240131 to 20240229.
			last.set(Calendar.DAY_OF_MONTH, Math.min(startDay - 1, last.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		return new Pair<String, String>(from, formatCalendar(last));
	}

	/**
	 * 翌月の同じ日(月末を越える日はその月の末日)。
	 */
	public static String getNextMonthSameDay(String date) {
		Calendar cal = parseMonthDay(date);
		// Calendar.add clamps the day to the target month, so 20240131 becomes 20240229.
		cal.add(Calendar.MONTH, 1);
		return formatCalendar(cal);
	}

	/**
	 * 前月の同じ日(月末を越える日はその月の末日)。
	 */
	public static String getPrevMonthSameDay(String date) {
		Calendar cal = parseMonthDay(date);
		// The same clamping turns 20240331 into 20240229.
		cal.add(Calendar.MONTH, -1);
		return formatCalendar(cal);
	}

	/**
	 * 予算ダイアログの月表示 (例: 2024年3月)。
	 */
	public static String formatYearMonth(String date) {
		Calendar cal = parseMonthDay(date);
		// The month is stored 0-based and is shifted by 1. For 20240305 the result is 2024, the
		// year suffix, 3, then the month suffix.
		return cal.get(Calendar.YEAR) + PochiRecoActivity.getResourceString(R.string.year)
				+ (cal.get(Calendar.MONTH) + 1) + PochiRecoActivity.getResourceString(R.string.month);
	}

	/**
	 * 見出し用の短い日付 (例: 3/5 (Tue))。
	 */
	public static String formatMonthDay(String date) {
		return formatShortDate(parseDate(date).getTimeInMillis());
	}

	/**
	 * formatMonthDay と同じ短い日付をミリ秒から作る。
	 */
	public static String formatShortDate(long millis) {
		// No explicit locale is given, so the day-of-week name follows the device default locale.
		return new SimpleDateFormat("M/d (E)").format(new Date(millis));
	}

	public static String formatCalendar(Calendar calendar) {
		// Locale.US keeps the output in ASCII digits on any device, which the fixed-substring
		// parsing in this class relies on.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
	}

	/**
	 * yyyyMMdd をその日の 0:00 の Calendar にする。
	 */
	public static Calendar parseDate(String date) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so two parsed dates differ by whole days. Calendar is
		// lenient, so an impossible day rolls forward: 20240231 becomes 2 March 2024.
		cal.clear();
		cal.set(Integer.parseInt(date.substring(0, 4)),
				Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		return cal;
	}

	/**
	 * parseDate と同じだが、日をその月の末日までに収めて月を越えない (20240231 → 2024/2/29)。
	 * 期間の開始日 (getMonthRange の first) は 20240231 のように実在しない日のことがあり、
	 * 呼び出し側はそれを yyyyMM の月の日付として渡し直すため。
	 */
	private static Calendar parseMonthDay(String date) {
		// Parsing day 01 first makes getActualMaximum refer to the intended month before the real
		// day is clamped into it.
		Calendar cal = parseDate(date.substring(0, 6) + "01");
		cal.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(date.substring(6, 8)),
				cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return cal;
	}

	/**
	 * from から to までの残り日数。今日(from)も数に入れるので、期間の最終日には 1 になる。
	 * to が from より前なら 0 以下。
	 */
	public static int countDaysBetween(Context context, String from, String to) {
		Calendar start = parseDate(from);
		// 実在しない開始日 (20240231 など) は、期間が実際に始まる翌月1日から数える
		if (!formatCalendar(start).equals(from)) {
			// Example: 20240231 parses leniently to 20240302, which differs from the input, so the
			// start moves to 20240301.
			start.set(Calendar.DAY_OF_MONTH, 1);
		}
		Calendar end = parseDate(to);
		// 夏時間で1日が23/25時間になっても丸めで日数がずれない
		int days = (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (24d * 60 * 60 * 1000));
		return days + 1;
	}
}
