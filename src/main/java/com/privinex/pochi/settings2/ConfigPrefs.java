/*
 * Lazily built singleton that reads and writes app settings and counters in the private
 * SharedPreferences file "ConfigCache". The constructor keeps the SharedPreferences and one shared
 * Editor in static fields. Each setter puts its value into that Editor and commits at once, except
 * markCloseDialogShowed, which uses a fresh Editor and apply. Getters read straight from prefs
 * with a default for each key. isDoubleMode is the exception: it returns a static copy loaded at
 * construction and kept up to date by setDoubleMode.
 */
package com.privinex.pochi.settings2;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static final String PASSWORD_LOCK_PAGE = "PASSWORD_LOCK_PAGE";
    private static final String EXCHANG_LOCALE = "EXCHANG_LOCALE";
    private static final String REVIEW_DIALOG_FLAG = "REVIEW_DIALOG_FLAG";
    // アプリ初回起動時間取得
    private static final String FIRST_BOOT_TIME = "FIRST_BOOT_TIME";
    // 起動回数の取得
    private static final String START_COUNT = "START_COUNT";
    // 広告表示回数の取得
    private static final String AD_COUNT = "AD_COUNT";

    // ダイアログ起動回数の取得
    private static final String DIALOG_START_COUNT = "DIALOG_START_COUNT";
    // カテゴリ登録回数
    private static final String CATEGORY_COUNT = "CATEGORY_COUNT";
    // 開始した日を取得
    private static final String START_COUNT_ONEDAY_DATE = "START_COUNT_ONEDAY_DATE";
    // 計算開始日
    private static final String START_DATE = "START_DATE";
    // 通知設定(朝)
    private static final String NOTIF_SETTING_MORNING = "NOTIF_SETTING_MORNING";
    // 通知設定(昼)
    private static final String NOTIF_SETTING_NOON = "NOTIF_SETTING_NOON";
    // 通知設定(夜)
    private static final String NOTIF_SETTING_NIGHT = "NOTIF_SETTING_NIGHT";
    // パスワードロック
    private static final String PASSWORD_LOCK = "PASSWORD_LOCK";
    // ダブルモード
    private static final String DOUBLE_MODE = "DOUBLE_MODE";
    // パスワードロック番号
    private static final String PASSWORD_LOCK_NUM = "PASSWORD_LOCK_NUM";
    /**
     * Static, and set from the Context given on the first getInstance call.
     */
    private static SharedPreferences prefs;
    /**
     * One Editor is reused by every setter below, so each commit also writes any puts still
     * pending in it.
     */
    private static SharedPreferences.Editor editor;
    private static ConfigPrefs instance;
    // 通知設定初期値（朝、昼、夜）
    private static final boolean[] defaultFlags = {false, false, true};
    /**
     * Never read or written.
     */
    private static boolean ready = false;
    /**
     * Mirrors the stored DOUBLE_MODE value so that isDoubleMode needs no read from prefs.
     */
    private static boolean doubleMode = false;

    private ConfigPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("ConfigCache", Context.MODE_PRIVATE);
        editor = prefs.edit();
        doubleMode = prefs.getBoolean(DOUBLE_MODE, false);
    }

    public static ConfigPrefs getInstance(Context context) {
        // The Context passed on later calls is not used once the instance exists.
        if (instance == null) {
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    /**
     * アプリ初回起動時間取得
     */
    public long getFirstBootTime() {
        // A result of 0 means no first boot time has been stored yet.
        return prefs.getLong(FIRST_BOOT_TIME, 0l);
    }

    /**
     * アプリ初回起動時間保持
     */
    public void setFirstBootTime(long firstBootTime) {
        editor.putLong(FIRST_BOOT_TIME, firstBootTime);
        // commit writes to storage before it returns; the setters below follow the same
        // put-then-commit pattern.
        editor.commit();
    }

    /**
     * 起動回数の取得
     */
    public int getStartCount() {
        return prefs.getInt(START_COUNT, 0);
    }

    /**
     * 起動回数の保持
     */
    public void setStartCount(int startCount) {
        editor.putInt(START_COUNT, startCount);
        editor.commit();
    }

    /**
     * 広告表示回数の取得
     */
    public int getAdCount() {
        return prefs.getInt(AD_COUNT, 0);
    }

    /**
     * 広告表示回数の保持
     */
    public void setAdCount(int startCount) {
        // The value is stored under AD_COUNT, whatever the parameter name says.
        editor.putInt(AD_COUNT, startCount);
        editor.commit();
    }

    /**
     * ダイアログを起動した回数をセット
     */
    public void setDialogStartCount(int startCount) {
        editor.putInt(DIALOG_START_COUNT, startCount);
        editor.commit();
    }

    /**
     * ダイアログを起動した回数を取得
     */
    public int getDialogStartCount() {
        return prefs.getInt(DIALOG_START_COUNT, 0);
    }

    /**
     * カテゴリを登録した回数をセット
     */
    public void setCategoryCount(int categoryCount) {
        editor.putInt(CATEGORY_COUNT, categoryCount);
        editor.commit();
    }

    /**
     * カテゴリを登録した回数を取得
     */
    public int getCategoryCount() {
        return prefs.getInt(CATEGORY_COUNT, 0);
    }

    /**
     * 開始した日を取得
     */
    public long getStartCountOneDayDate() {
        // A result of 0 means no date has been stored yet.
        return prefs.getLong(START_COUNT_ONEDAY_DATE, 0);
    }

    /**
     * 開始した日を保持
     */
    public void setStartCountOneDayDate(long date) {
        editor.putLong(START_COUNT_ONEDAY_DATE, date);
        editor.commit();
    }

    /**
     * 計算を開始する月の開始日を取得
     */
    public int getStartDate() {
        // A missing key gives 1. A stored value outside 1 to 31 is overwritten with 1: a stored 0
        // or 32 yields 1, while a stored 15 yields 15.
        int date = prefs.getInt(START_DATE, 1);
        if (date > 31 || date < 1) {
            // 範囲外の値が入っていたら1に戻す
            setStartDate(1);
        }
        // Reads again so that the reset value of 1 is what gets returned.
        return prefs.getInt(START_DATE, 1);
    }

    /**
     * 計算を開始する月の開始日を保持
     */
    public void setStartDate(int date) {
        // No range check here; getStartDate corrects a value outside 1 to 31 the next time it is
        // read.
        editor.putInt(START_DATE, date);
        editor.commit();
    }

    /**
     * ダブルモードかどうかを返す
     */
    public boolean isDoubleMode() {
        return doubleMode;
    }

    /**
     * ダブルモードに変更
     */
    public void setDoubleMode(boolean flg) {
        // The cached copy changes before the write, so isDoubleMode shows the new value even if
        // commit fails.
        doubleMode = flg;
        editor.putBoolean(DOUBLE_MODE, flg);
        editor.commit();
    }

    /**
     * 通知設定を保持
     */
    public void setNotifSettings(boolean morning, boolean noon, boolean night) {
        // All three flags go into one commit, so they are stored together.
        editor.putBoolean(NOTIF_SETTING_MORNING, morning);
        editor.putBoolean(NOTIF_SETTING_NOON, noon);
        editor.putBoolean(NOTIF_SETTING_NIGHT, night);
        editor.commit();
    }

    /**
     * 通知設定（朝）を取得
     */
    public boolean isNotifMorning() {
        // The defaults of the three getters, false, false and true, match defaultFlags in the same
        // order.
        return prefs.getBoolean(NOTIF_SETTING_MORNING, false);
    }

    /**
     * 通知設定（昼）を取得
     */
    public boolean isNotifNoon() {
        return prefs.getBoolean(NOTIF_SETTING_NOON, false);
    }

    /**
     * 通知設定（夜）を取得
     */
    public boolean isNotifNight() {
        return prefs.getBoolean(NOTIF_SETTING_NIGHT, true);
    }


    /**
     * パスワードロック状態を取得
     */
    public boolean isPasswordLock() {
        return prefs.getBoolean(PASSWORD_LOCK, false);
    }

    /**
     * パスワードロック状態を保持
     */
    public void setPasswordLock(boolean flg) {
        editor.putBoolean(PASSWORD_LOCK, flg);
        editor.commit();
    }

    /**
     * パスワードロック番号を取得
     */
    public String getPasswordLockNum() {
        return prefs.getString(PASSWORD_LOCK_NUM, "");
    }

    /**
     * パスワードロック番号を保持
     */
    public void setPasswordLockNum(String num) {
        editor.putString(PASSWORD_LOCK_NUM, num);
        editor.commit();
    }

    /**
     * パスワードロック画面状態を取得
     */
    public boolean isPasswordLockPage() {
        // Defaults to true when unset, unlike the other lock and dialog flags.
        return prefs.getBoolean(PASSWORD_LOCK_PAGE, true);
    }

    /**
     * パスワードロック画面状態を保持
     */
    public void setPasswordLockPage(boolean flg) {
        editor.putBoolean(PASSWORD_LOCK_PAGE, flg);
        editor.commit();
    }

    public void setExchangeLocale(String locale) {
        editor.putString(EXCHANG_LOCALE, locale);
        editor.commit();
    }

    public String getExchangeLocale() {
        return prefs.getString(EXCHANG_LOCALE, "");
    }

    public int getReviewDialogFlag() {
        // Returns 0 when no flag has been stored.
        return prefs.getInt(REVIEW_DIALOG_FLAG, 0);
    }

    public void setReviewDialogFlag(int viewFlag) {
        editor.putInt(REVIEW_DIALOG_FLAG, viewFlag);
        editor.commit();
    }

    private static final String CLOSE_DIALOG_SHOWED = "close_dialog_showed";

    public boolean isCloseDialogShowed() {
        return prefs.getBoolean(CLOSE_DIALOG_SHOWED, false);
    }

    public void markCloseDialogShowed() {
        // This local Editor hides the shared static one. apply updates the in-memory prefs at once
        // and writes to storage in the background, so isCloseDialogShowed returns true straight
        // after.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CLOSE_DIALOG_SHOWED, true);
        editor.apply();
    }
}
