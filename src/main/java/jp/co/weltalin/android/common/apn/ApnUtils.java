/*
 * Static helpers used across the package: parsing and formatting HTTP-style date strings, checking
 * elapsed time, splitting comma-separated integers, and naming the SIM carrier. Every carrier test
 * calls getCarrierName with sim set to true, so a SIM whose country code is not jp is reported as
 * other and matches none of the named carriers. debugLog prints only after initDebugFlag has found
 * the app debuggable, and the first initDebugFlag call fixes that flag for the life of the
 * process. The remaining helpers look up installed packages, build an ID string from two package
 * names and start activities without throwing.
 */
package jp.co.weltalin.android.common.apn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class ApnUtils {

    private static boolean isDebuggable = false;
    /**
     * Guards the one-time setup in initDebugFlag; isDebuggable and debugLogging are only ever
     * written there, and always together.
     */
    private static boolean initialized = false;
    private static boolean debugLogging = false;

    public static Date parseDate(String dateString) {
        Date result = null;
        // DateUtils.parseDate tries these patterns until one fits; the second is the pattern
        // formatDate writes, so formatDate output parses back. Null, empty or unmatched input
        // yields null.
        String[] formatters = { "EEE MMM dd HH:mm:ss zzz yyyy",
                "EEE, dd MMM yyyy HH:mm:ss Z", "EEE MMM d HH:mm:ss yyyy", "EEEE, dd-MMM-yy HH:mm:ss zzz",
                "EEE, dd MMM yyyy HH:mm:ss zzz" };
        if (dateString != null && !dateString.isEmpty()) {
            try {
                result = DateUtils.parseDate(dateString, formatters);
            } catch (DateParseException e) {
                // ignore
                result = null;
            }
        }
        return result;
    }

    public static String formatDate(Date date) {
        String retval = null;
        try {
            // Locale.ENGLISH keeps day and month names in English whatever the device locale; a
            // null date throws inside format and the method then returns null.
            retval = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            // ignore
        }
        return retval;
    }

    public static boolean isOverTime(Date baseTime, Date checkTime, long overtimeMSec) {
        if (baseTime != null) {
            debugLog("isOverTime:baseTime  " + baseTime.getTime());
        }
        if (checkTime != null) {
            debugLog("isOverTime:lastTime  " + checkTime.getTime());
        }
        debugLog("overtimeMSec  " + overtimeMSec);
        // A missing time on either side counts as over time. Otherwise it is over only when base
        // minus check exceeds the limit: base 10000, check 4000, limit 5000 gives 6000 and true; a
        // difference of exactly 5000, or a check later than base, gives false.
        if (baseTime == null) {
            return true;
        }
        if (checkTime == null) {
            return true;
        }
        long base = baseTime.getTime();
        long check = checkTime.getTime();
        if (base - check > overtimeMSec) {
            return true;
        }
        return false;
    }

    public static boolean isOverTimeFromNow(Date checkTime, long overtimeMSec) {
        final Date baseTime = new Date();
        return isOverTime(baseTime, checkTime, overtimeMSec);
    }

    /**
     * Splits on commas and trims each piece: " 1, 2 ,3" gives {1, 2, 3} and "7" gives {7}. Null
     * input returns null, and any piece that is not an integer, including the empty piece in
     * "1,,2", makes the whole result null.
     */
    public static int[] parseIntList(String input) {
        try {
            int[] results = null;
            if (input != null) {
                final String SEPARATOR = ",";
                if (input.contains(SEPARATOR)) {
                    String[] splitted = input.split(SEPARATOR);
                    results = new int[splitted.length];
                    for (int i = 0, l = results.length; i < l; i++) {
                        results[i] = Integer.parseInt(splitted[i].trim());
                    }
                } else {
                    results = new int[] { Integer.parseInt(input.trim()) };
                }
            }
            return results;
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Each call builds a fresh generator seeded from the current millisecond, so calls within the
     * same millisecond return the same value.
     */
    public static int nextRandomInt(int range) {
        return new XorShiftRandom().nextBoundedInt(range);
    }

    /***
     * キャリア名を取得する
     *
     * @param sim
     *            trueの場合、SIMの国コードが jp でなければ other とする
     */
    @SuppressLint("DefaultLocale")
    public static String getCarrierName(Context context, boolean sim) {
        String carrer = null;

        // With the debug override on, a non-empty carrier name from DebugSettings is returned as
        // is and the SIM is not consulted.
        if (DebugSettings.carrierDebugOverridden) {
            carrer = DebugSettings.loadDebugCarrier(context);
            if (carrer.length() > 0) {
                debugLog("DebugCarrier : " + carrer);
                return carrer;
            }
        }

        // SIM情報が取れない場合の既定値
        carrer = "other";

        TelephonyManager simInfo = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (simInfo != null) {
            // The operator name reported for the SIM is kept as returned, even when empty; without
            // a TelephonyManager the default other stands.
            carrer = simInfo.getSimOperatorName();
            final String simCounterCode = simInfo.getSimCountryIso();
            ApnUtils.debugLog("Simの情報 getSimOperatorName: " + carrer + ", getSimCountryIso: " + simCounterCode);
            // 国外キャリアは other とする
            if (sim && !"jp".equalsIgnoreCase(simCounterCode)) {
                carrer = "other";
            }
        }

        return carrer;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isSoftbank(Context context) {
        boolean result = false;
        // Case-insensitive substring match on the operator name; a name containing vodafone also
        // counts as SoftBank.
        String carrier = getCarrierName(context, true);
        if (carrier != null) {
            carrier = carrier.toLowerCase();
            if (carrier.contains("softbank") || carrier.contains("vodafone")) {
                result = true;
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isKddi(Context context) {
        boolean result = false;
        String carrier = getCarrierName(context, true);
        if (carrier != null) {
            carrier = carrier.toLowerCase();
            if (carrier.contains("kddi")) {
                result = true;
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isDocomo(Context context) {
        boolean result = false;
        String carrier = getCarrierName(context, true);
        if (carrier != null) {
            carrier = carrier.toLowerCase();
            if (carrier.contains("docomo")) {
                result = true;
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isYMobile(Context context) {
        boolean result = false;
        String carrier = getCarrierName(context, true);
        if (carrier != null) {
            carrier = carrier.toLowerCase();
            // Matches the literal substring y!mobile, exclamation mark included, after
            // lowercasing.
            if (carrier.contains("y!mobile")) {
                result = true;
            }
        }
        return result;
    }


    /***
     * SIMのキャリア名を確認する。先頭が '!' の場合は否定で判定する。
     */
    @SuppressLint("DefaultLocale")
    public static boolean isCarrier(Context context, String name) {
        boolean result = false;

        if (context != null && name != null) {

            String carrier = getCarrierName(context, true);
            String nameLower = name.toLowerCase();

            if (carrier != null) {
                carrier = carrier.toLowerCase();
                // Only an operator named exactly kddi is renamed au, so a query of au finds it
                // while a query of kddi no longer does.
                if (carrier.equals("kddi")) {
                    carrier = "au";
                }

                // A leading ! inverts the test: with operator NTT DOCOMO, the name docomo gives
                // true and !docomo gives false. Both sides are compared in lower case.
                if (name.charAt(0) == '!') {
                    // 否定処理
                    return !carrier.contains(nameLower.substring(1));
                }

                if (carrier.contains(nameLower)) {
                    result = true;
                }
            }

        }
        return result;
    }

    public static ApplicationInfo getInstalledApplicationInfo(Context context, final String name){
        ApplicationInfo packAppInfo = null;
        ApnUtils.debugLog("Package :" + name);
        if (name != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // GET_UNINSTALLED_PACKAGES lets the lookup also return packages the system knows
                // of but that are not installed for this user; from Android 4.2 the FLAG_INSTALLED
                // check turns those into null. A package not found at all also yields null.
                packAppInfo = pm.getApplicationInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if ((packAppInfo.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
                        ApnUtils.debugLog(
                                "Android4.2以降: " + "このユーザーには " + name + " はインストールされていません");
                        return null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 未インストール
            }
        }
        return packAppInfo;
    }

    public static String buildApnId(Context context, YAINModel.AppInfo appInfo) {
        String apnId = "";
        // For app package a.b and entry package c.d the result is apn__a.b__c.d; with either
        // argument null it is the empty string.
        if (context != null && appInfo != null) {
            // アプリと appInfo のパッケージ名から ID を作る
            apnId = "apn" + "__" + context.getPackageName() + "__" + appInfo.getPackageName();
        }
        return apnId;
    }

    public static synchronized boolean initDebugFlag(Context context) {
        // synchronized makes concurrent first calls run the lookup once. initialized is set before
        // the lookup, so a first call with a null context or unknown package fixes the flag at
        // false for the rest of the process.
        if (!initialized) {
            initialized = true;

            boolean debug;
            if (context != null) {
                final PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                    // FLAG_DEBUGGABLE comes from the app's own manifest, so without it debug
                    // logging is never enabled.
                    if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        debug = true;
                    } else {
                        debug = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    debug = false;
                }
            } else {
                debug = false;
            }

            isDebuggable = debug;
            debugLogging = debug;
        }

        return isDebuggable;
    }

    public static void debugLog(String message) {
        if (debugLogging) {
            Log.d("AppPeron", "DEBUG: " + message);
        }
    }

    public static void logInfo(String message) {
        Log.i("AppPeron", message);
    }

    public static void logError(String message) {
        Log.e("AppPeron", message);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        // Any exception from startActivity is logged and reported as false rather than thrown, so
        // callers must check the result.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ApnUtils.logError("startActivity " + intent + " " + e);
        }
        return false;
    }

    /**
     * 画面のdpi を取得
     */
    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int retval = metrics.densityDpi;
        switch (retval) {
        default:
            retval = metrics.densityDpi;
            break;
        }
        return retval;
    }

}
