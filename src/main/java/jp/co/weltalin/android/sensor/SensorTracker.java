/*
 * Wraps the PvTracker singleton to send page views and sync cookies, passing the stored Context
 * and a debug flag fixed at construction. The constructor body and each method catch any Throwable
 * and log its stack trace, so failures in these calls are logged rather than thrown.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.co.weltalin.pv.PvTracker;

public class SensorTracker {

    /**
     * Fetched by a field initializer, which runs before the constructor body and outside its try
     * block.
     */
    private final PvTracker tracker = PvTracker.getInstance();
    private Context context = null;
    // production 以外の環境ではデバッグ扱いで送信する
    private boolean debug = false;

    /**
     * @param context Contextを渡す
     */
    public SensorTracker(Context context){
        try{
            this.context = context;
            // Decided once, here. If start has not yet run, SensorCore still reports its default
            // "production", so debug stays false even if a later config names another server.
            if (!SensorCore.getInstance().getEnvironment().equals("production")) {
                debug = true;
            }
        }catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            SensorUtil.logError(sw.toString());
        }
    }

    /**
     * Cookieを同期する。
     */
    public final void syncCookies() {
        try {
            tracker.syncCookies(this.context);
        }catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            SensorUtil.logError(sw.toString());
        }
    }

    /**
     * pageViewを送信する
     * @param pageName ページ名
     * @param url 遷移先のURL
     */
    public final void sendPageView(String pageName, String url) {
        try {
            // Same as the three-argument form with resend set to false.
            sendPageView(pageName, url, false);
        }catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            SensorUtil.logError(sw.toString());
        }
    }

    /**
     * pageViewを送信する
     * @param pageName ページ名
     * @param url 遷移先のURL
     * @param resend
     */
    public final void sendPageView(String pageName, String url, boolean resend) {
        try {
            // Every send uses the debug value fixed in the constructor.
            tracker.sendPageView(this.context,pageName,url,resend,debug);
        }catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            SensorUtil.logError(sw.toString());
        }
    }

    /**
     * Listenerを設定する
     * @param listener リスナー
     */
    public final void setListener(SensorPvListener listener){
        try {
            tracker.setListener(listener);
        }catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            SensorUtil.logError(sw.toString());
        }
    }
}
