/*
 * Static helpers for money strings, input checks and device actions. formatCurrency, formatNumber
 * and roundIfNeeded read ConfigPrefs through PochiRecoActivity.getAppContext() on every call, so
 * nothing is cached and a settings change shows on the next call. The other helpers act only on
 * their arguments or the given Context.
 */
package com.privinex.pochi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 金額の書式、入力チェック、端末まわりの共通処理。
 * 通貨設定(EXCHANG_LOCALE)と小数設定(DOUBLE_MODE)は表示用の formatCurrency / formatNumber /
 * roundIfNeeded だけが見る。formatAmount は計算・比較用なので設定に関係しない。
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * 計算用の金額文字列。桁区切りも通貨記号もなく小数点は常に '.'、整数は ".0" なし、0 は "0"。
	 * 呼び出し側が Double.parseDouble で読み戻したり "0" と比べたりする。
	 */
	public static String formatAmount(double value) {
		// The "0.##" pattern drops trailing zeros and keeps at most two decimals: 1200.0 gives
		// "1200", 12.5 gives "12.5" and 3.456 gives "3.46". Locale.US symbols keep '.' as the
		// separator on any device.
		String amount = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(value);
		// 0 に丸まる負の値 (-0.0 や 100.3-50.1-50.2) も "0" にする
		return amount.equals("-0") ? "0" : amount;
	}

	/**
	 * 表示用の金額。設定の通貨記号と桁区切りを付け、小数は小数モードの時だけ2桁まで出す。
	 */
	public static String formatCurrency(double value) {
		// The currency instance takes symbol placement and grouping from the device default
		// locale; only the currency itself is replaced when the setting picks one.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		Currency currency = getCurrency();
		if (currency != null) {
			nf.setCurrency(currency);
		}
		// Applied last so the decimal setting decides the digits. With the integer setting, a
		// maximum of 0 also lowers the minimum to 0, so 1234.5 prints as 1,235 after HALF_UP
		// rounding.
		applyDecimals(nf);
		return nf.format(value);
	}

	/**
	 * カレンダーのマス用の金額。通貨記号なし、桁区切りあり、小数は小数モードの時だけ。
	 */
	public static String formatNumber(double value) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		applyDecimals(nf);
		return nf.format(value);
	}

	/**
	 * 小数モードなら小数2桁に、そうでなければ整数に丸める。
	 */
	public static double roundIfNeeded(double value) {
		if (isDoubleMode()) {
			// Scale by 100, round, scale back: 7.126 becomes 712.6, then 713, then 7.13.
			return Math.round(value * 100d) / 100d;
		}
		// Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2. The
		// long result widens back to double.
		return Math.round(value);
	}

	/**
	 * 2桁のゼロ埋め (5 → "05")。yyyyMM に続けて yyyyMMdd を作るのに使う。
	 */
	public static String formatTwoDigits(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	/**
	 * 空でなく数字だけの文字列なら true。
	 */
	public static boolean isNumeric(String s) {
		// \d+ needs at least one digit and nothing else, so "", "-5", "1.5" and " 5" are false;
		// any number of digits passes.
		return s != null && s.matches("\\d+");
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * className のサービスが動いていれば true。
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The match is on the exact fully qualified class name. On newer Android versions this
		// list holds only the calling app's own services.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ストアのアプリのページを開く。
	 */
	public static void openMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// Starting an activity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * アプリ名とストアのリンクを共有する。
	 */
	public static void shareApp(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		// The shared text is the app name, a space, then the store link for this package.
		intent.putExtra(Intent.EXTRA_TEXT, appName + " market://details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, appName));
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
		// density 1.5 gives 15.5, which becomes 15; 3dp gives 5.0, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 通貨設定はスピナーの位置: 1 JPY, 2 TWD, 3 USD, 4 CNY, 5 KRW。それ以外(0, 6 その他, 未設定)は端末の通貨で null。
	 */
	private static Currency getCurrency() {
		// The setting is compared as text against the spinner positions. Any other value falls
		// through to null, so the currency instance keeps the device locale's currency.
		String setting = ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).getExchangeLocale();
		if (setting.equals("1")) {
			return Currency.getInstance("JPY");
		} else if (setting.equals("2")) {
			return Currency.getInstance("TWD");
		} else if (setting.equals("3")) {
			return Currency.getInstance("USD");
		} else if (setting.equals("4")) {
			return Currency.getInstance("CNY");
		} else if (setting.equals("5")) {
			return Currency.getInstance("KRW");
		}
		return null;
	}

	private static boolean isDoubleMode() {
		return ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).isDoubleMode();
	}

	/**
	 * 小数モードなら小数2桁まで、そうでなければ小数なし。
	 */
	private static void applyDecimals(NumberFormat nf) {
		// roundIfNeeded (Math.round) と同じく .5 は切り上げ
		nf.setRoundingMode(RoundingMode.HALF_UP);
		// Only the maximum is set. In decimal mode the number instance keeps its existing minimum,
		// so 3.5 prints as "3.5" rather than "3.50".
		if (isDoubleMode()) {
			nf.setMaximumFractionDigits(2);
		} else {
			nf.setMaximumFractionDigits(0);
		}
	}
}
