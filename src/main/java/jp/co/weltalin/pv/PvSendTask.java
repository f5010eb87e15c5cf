/*
 * Runnable that starts one page-view send. It notifies the tracker's listener, then gives the
 * tracker a new AppIdProvider and BCookieManager. It hands those, with its copied send parameters,
 * to a PvRequest that runs on a new thread.
 */
package jp.co.weltalin.pv;

import android.content.Context;

import jp.co.weltalin.pv.core.AppIdProvider;
import jp.co.weltalin.pv.core.BCookieManager;
import jp.co.weltalin.pv.core.PvRequest;

/**
 * PV送信タスク。
 */
class PvSendTask implements Runnable {

    final PvTracker tracker;
    final Context context;
    final String siteName;
    final String pvt;
    final String actname;
    final String noInsertUrl;
    final boolean isDebugMode;

    PvSendTask(final PvTracker tracker, final Context context,
            final String siteName,
            final String pvt, final String actname,
            final String noInsertUrl,
            final boolean isDebugMode) {
        this.tracker = tracker;
        this.context = context;
        this.siteName = siteName;
        this.pvt = pvt;
        this.actname = actname;
        this.noInsertUrl = noInsertUrl;
        this.isDebugMode = isDebugMode;
    }

    /**
     * PV 送信タスク処理
     */
    @Override
    public void run() {
        // The listener is optional and may never have been set, so onStart is skipped when it is
        // null.
        if (tracker.listener != null) {
            tracker.listener.onStart();
        }

        // AppId 生成
        tracker.appIdProvider = new AppIdProvider(context);

        // BCookie 管理の生成
        tracker.cookieManager = new BCookieManager();

        // Every run replaces the tracker's provider and cookie manager, so getAppId and
        // syncCookies on the tracker see only the most recent send's objects.
        Runnable runnable = new PvRequest(context, siteName,
                pvt, actname, noInsertUrl, isDebugMode,
                tracker.cookieManager, tracker.appIdProvider, tracker.listener);
        // PvTracker posts this task to the main looper, so the request is handed to its own thread
        // instead of running there.
        Thread sendThread = new Thread(runnable);
        sendThread.start();

    }
}
