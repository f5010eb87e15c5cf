/*
 * Static helpers that read device and app facts through the SensorCore singleton's context and
 * validate key and value strings. The device getters return an empty string when the context or a
 * needed system service is missing, so callers get text rather than null in those cases. The three
 * validators apply their rules in a fixed order, stop at the first failing one and log that single
 * reason through SensorUtil.logErrorDetail as a USAGE error before returning false.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

final class UltUtil {

    // _p,viewtimeなど予約語になっているパラメータ辞書のキーを配列
    protected static final String[] reservedKeys = { "ltarget", "_p", "viewtime", "scrnpos" };

    /**
     * Returns this app's versionName; "" when the context or package manager is missing, or when
     * the own package is not found, which is logged.
     */
    static String getAppVersion() {
        String appVersion = "";

        if (SensorCore.getInstance().context == null) {
            return appVersion;
        }

        try {
            final PackageManager packageManager = SensorCore.getInstance().context.getPackageManager();
            if (packageManager == null) {
                return appVersion;
            }

            final PackageInfo packageInfo = packageManager.getPackageInfo(SensorCore.getInstance().context.getPackageName(), 0);
            if (packageInfo == null) {
                return appVersion;
            }

            appVersion = packageInfo.versionName;
        }
        catch (final PackageManager.NameNotFoundException e) {
            SensorUtil.logDebug("パッケージビルドバージョン取得に失敗しました");
            SensorUtil.logException("YSSensULTUtil.getAppVersion", e);
        }

        return appVersion;
    }

    /**
     * on/off表現文字列を取得する。
     *
     * @param flag
     *            取得対象のboolean値
     * @return true -> "on" / false -> "off"
     */
    static String toOnOffString(final boolean flag) {
        return flag ? "on" : "off";
    }

    /**
     * isISOControl matches U+0000–U+001F and U+007F–U+009F, so tab, newline and DEL all count. A
     * null string throws; the validators rule out null before calling this.
     */
    static boolean containsControlChar(final String str) {
        for (final char ch : str.toCharArray()) {
            if (Character.isISOControl(ch)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidKey(final String key) {
        boolean isValidKey = true;
        String invalidMessage = "";

        // First hit wins: "_p", "_err_mtd" and "_err_st" are the only underscore keys let through,
        // and the length rule still applies to them, so the 8-character "_err_mtd" passes while
        // "abcdefghi" (9) and "_x" fail.
        if (key == null || key.equals("")) {
            isValidKey = false;
            invalidMessage = "ULTキーとしてnullまたは空文字は設定できません。";
        } else if (key.startsWith("_") && !key.equals("_p") && !key.equals("_err_mtd") && !key.equals("_err_st")) {
            isValidKey = false;
            invalidMessage = "ULTキーとしてアンダーバー「_」で始まる文字列（" + key + "）は設定できません。";
        } else if (key.length() > 8) {
            isValidKey = false;
            invalidMessage = "ULTキーとして8文字より大きい文字列（" + key + "）は設定できません。";
        } else if (containsControlChar(key)) {
            isValidKey = false;
            invalidMessage = "ULTキーとして制御文字（" + key + "）は設定できません。";
        }

        if (!isValidKey) {
            SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.PRMCONTEXT, invalidMessage);
        }

        return isValidKey;
    }

    /**
     * Maps the telephony phone type to "CDMA", "GSM" or "SIP"; any other type, such as no radio,
     * gives "UNKNOWN", while "" means no context or TelephonyManager.
     */
    static String getPhoneType() {
        String phoneType = "";

        if (SensorCore.getInstance().context == null) {
            return phoneType;
        }

        final TelephonyManager telephonyManager = (TelephonyManager) SensorCore.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return phoneType;
        }
        final int type = telephonyManager.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_CDMA) {
            phoneType = "CDMA";
        } else if (type == TelephonyManager.PHONE_TYPE_GSM) {
            phoneType = "GSM";
        } else if (type == TelephonyManager.PHONE_TYPE_SIP) {
            phoneType = "SIP";
        } else {
            phoneType = "UNKNOWN";
        }

        return phoneType;
    }

    /**
     * 指定されたキーがULTのページパラメータキーとして利用可能な正しいものかチェックします。
     *
     * @param key
     *            チェック対象のパラメータキー名
     * @return true -> 指定されたキーはULTで利用可能 / false -> 指定されたキーはULTでは利用不可能
     */
    static boolean isValidPageParamKey(final String key) {
        boolean isValidKey = true;
        String invalidMessage = "";

        // Page parameter keys have no length or control-character limit, unlike isValidKey; the
        // "A_" test is case-sensitive, so "a_x" passes, and the reserved list is matched exactly.
        if (key == null || key.equals("")) {
            isValidKey = false;
            invalidMessage = "ULTのページパラメータキーとしてnullまたは空文字は設定できません。";
        } else if (key.startsWith("A_")) {
            isValidKey = false;
            invalidMessage = "ULTのページパラメータキーとして「A_」で始まる文字列（" + key + "）は予約語に含まれるため、設定できません。";
        } else {
            for (final String element : reservedKeys) {
                if (key.equals(element)) {
                    isValidKey = false;
                    invalidMessage = "ULTのページパラメータキーとして " + key + " は予約語に含まれるため、設定できません。";
                    break;
                }
            }
        }

        if (!isValidKey) {
            SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.PRMCONTEXT, invalidMessage);
        }

        return isValidKey;
    }

    /**
     * Builds width, 'x', height from the default display metrics, swapping the two unless the core
     * orientation is "0": metrics of 1080 by 1920 give "1080x1920" for "0" and "1920x1080"
     * otherwise.
     */
    static String getScreenSize() {
        String strScreenSize = "";

        if (SensorCore.getInstance().context == null) {
            return strScreenSize;
        }

        final WindowManager windowManager = (WindowManager) SensorCore.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return strScreenSize;
        }
        final Display disp = windowManager.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        final StringBuilder screenSize = new StringBuilder();

        final SensorCore core = SensorCore.getInstance();
        if (core.getOrientation().equals("0")) {
            screenSize.append(Integer.toString(metrics.widthPixels));
            screenSize.append('x');
            screenSize.append(Integer.toString(metrics.heightPixels));
        } else {
            screenSize.append(Integer.toString(metrics.heightPixels));
            screenSize.append('x');
            screenSize.append(Integer.toString(metrics.widthPixels));
        }

        strScreenSize = screenSize.toString();

        return strScreenSize;
    }

    /**
     * 指定されたバリューがULTで利用可能な正しいものかチェックします。
     *
     * @param value
     *            チェック対象のパラメータバリュー
     * @return true -> 指定されたバリューはULTで利用可能 / false -> 指定されたバリューはULTで利用不可能
     */
    public static boolean isValidValue(final String value) {
        boolean isValidValue = true;
        String invalidMessage = "";

        if (value == null || value.equals("")) {
            isValidValue = false;
            invalidMessage = "ULTバリューとしてnullまたは空文字は設定できません。";
        } else if (value.length() > 300) {
            isValidValue = false;
            invalidMessage = "ULTバリューとして300文字より大きい文字列（" + value + "）は設定できません。";
        } else if (containsControlChar(value)) {
            isValidValue = false;
            invalidMessage = "ULTバリューとして制御文字（" + value + "）は設定できません。";
        }

        if (!isValidValue) {
            SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.PRMCONTEXT, invalidMessage);
        }

        return isValidValue;
    }

    /**
     * Everything after the first three characters of the SIM operator code, which is MCC followed
     * by MNC: "12345" gives "45" and "123456" gives "456"; codes shorter than five characters give
     * "".
     */
    static String getSimMnc() {
        String simMnc = "";

        if (SensorCore.getInstance().context == null) {
            return simMnc;
        }

        final TelephonyManager telephonyManager = (TelephonyManager) SensorCore.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return simMnc;
        }

        final String simOperator = telephonyManager.getSimOperator();
        if (simOperator == null || simOperator.equals("") || simOperator.length() < 5) {
            return simMnc;
        }
        simMnc = simOperator.substring(3);

        return simMnc;
    }

    /**
     * First three characters of the SIM operator code, so "12345" gives "123"; same length guard
     * as getSimMnc.
     */
    static String getSimMcc() {
        String simMcc = "";

        if (SensorCore.getInstance().context == null) {
            return simMcc;
        }

        final TelephonyManager telephonyManager = (TelephonyManager) SensorCore.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return simMcc;
        }

        final String simOperator = telephonyManager.getSimOperator();
        if (simOperator == null || simOperator.equals("") || simOperator.length() < 5) {
            return simMcc;
        }
        simMcc = simOperator.substring(0, 3);

        return simMcc;
    }

    /**
     * Reads the installed version of the Play Store package com.android.vending after checking
     * that the returned ApplicationInfo names that package; a missing package is logged only at
     * debug level, other exceptions also as an exception, and both leave "".
     */
    static String getGooglePlayVersion() {
        String googlePlayVersion = "";

        if (SensorCore.getInstance().context == null) {
            return googlePlayVersion;
        }

        try {
            final PackageManager packageManager = SensorCore.getInstance().context.getPackageManager();
            if (packageManager == null) {
                return googlePlayVersion;
            }

            final ApplicationInfo AI = packageManager.getApplicationInfo("com.android.vending", 0);
            if (AI == null || !AI.packageName.equals("com.android.vending")) {
                return googlePlayVersion;
            }

            final PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending", 0);
            if (packageInfo == null) {
                return googlePlayVersion;
            }
            googlePlayVersion = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            SensorUtil.logDebug("GooglePlayのバージョン取得失敗");
        } catch (final Exception e) {
            SensorUtil.logDebug("GooglePlayのバージョン取得失敗");
            SensorUtil.logException("YSSensULTUtil.getGooglePlayVersion", e);
        }

        return googlePlayVersion;
    }

    /**
     * Display density as a float string, so 2.0 becomes "2.0"; "" without a context.
     */
    static String getScreenDensity() {
        String screenDensity = "";

        if (null != SensorCore.getInstance().context) {
            screenDensity = Float.toString(SensorCore.getInstance().context.getResources().getDisplayMetrics().density);
        }

        return screenDensity;
    }

}
