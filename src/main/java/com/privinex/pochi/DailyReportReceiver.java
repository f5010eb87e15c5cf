/*
 * Runs once when the broadcast arrives and closes out the session: it may re-arm alarms and
 * unregister itself, then sends analytics events to Flurry, then finishes the current activity.
 * Preferences from ConfigPrefs decide which events go out. If the first-launch check matches, the
 * category count is reset after it is sent. Every pass sends three alarm events, one for each
 * fixed time slot, marked checked or not checked. All steps run inside one try block, so any
 * failure skips everything after it.
 */
package com.privinex.pochi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privinex.pochi.alarm.AlarmScheduler;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

// 終了時にアラームを再設定し、カテゴリ追加数とアラーム設定状態をFlurryへ送信してActivityを閉じるReceiver
public class DailyReportReceiver extends BroadcastReceiver {
    /**
     * Held activity whose closeReceiver field gates the alarm and unregister step, and whose
     * string resources name the Flurry events.
     */
    final PochiRecoActivity activity;

        public DailyReportReceiver(final PochiRecoActivity pochiRecoActivity) {
        this.activity = pochiRecoActivity;
    }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Alarms are rescheduled and the receiver unregistered only when closeReceiver is
                // set. Unregistering goes through getCurrentActivity(), so the receiver must have
                // been registered on that same activity. Otherwise Android throws
                // IllegalArgumentException, the catch below takes it, and the rest is skipped.
                if (activity.closeReceiver != null) {
                    //起動時にセットされたアラームを設定
                    AlarmScheduler.scheduleAll(PochiRecoActivity.getCurrentActivity());

                    PochiRecoActivity.getCurrentActivity().unregisterReceiver(this);
                }

                // 初回起動該当時、カテゴリ追加数を送信
                ConfigPrefs pref = ConfigPrefs.getInstance(PochiRecoActivity.appContext);
                // With a start count of exactly 1, the count is sent and then reset to 0, so it
                // counts first-day additions only. For example, a stored 3 is logged as "3" and
                // becomes 0. On other starts the stored value is logged and left as it is.
                if (pref.getStartCount() == 1) {
                    final int addCount = pref.getCategoryCount();
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("count", String.valueOf(addCount));
                    FlurryAgent.logEvent(activity.getString(R.string.FIRSTDAY_CATEGORY_BUDGET_ADD_COUNT), flurryParams);
                    pref.setCategoryCount(0);
                } else {
                    final int addCount = pref.getCategoryCount();
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("count", String.valueOf(addCount));
                    FlurryAgent.logEvent(activity.getString(R.string.CATEGORY_BUDGET_ADD_COUNT), flurryParams);
                }

                // アラーム時間設定状態送信
                boolean notifMorning = pref.isNotifMorning();
                boolean notifNoon = pref.isNotifNoon();
                boolean notifNight = pref.isNotifNight();

                if (notifMorning) {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "09:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_CHECKED),flurryParams);
                } else {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "09:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_NO_CHECKED),flurryParams);
                }

                if (notifNoon) {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "13:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_CHECKED),flurryParams);
                } else {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "13:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_NO_CHECKED),flurryParams);
                }

                if (notifNight) {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "20:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_CHECKED),flurryParams);
                } else {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("alarmtime", "20:00");
                    FlurryAgent.logEvent(activity.getString(R.string.ALARM_NO_CHECKED),flurryParams);
                }

                // finish() is the last step, so the activity closes only if every step above
                // completed without throwing.
                PochiRecoActivity.getCurrentActivity().finish();
            } catch (Exception e) {
                // Any exception from the steps above ends up here, and the remaining steps,
                // including finish(), do not run.
                e.getMessage();

            }
        }
}
