package jp.co.weltalin.android.common.apn;

/**
 * Callbacks for the three ways the recommendation dialog can close. Exceptions they throw are
 * swallowed by the listeners that call them.
 */
public interface PeronCallback {

    /**
     * アプリインストールを推奨するDialogがキャンセルされたときにコールされる。<br>
     * Called when canceling an application recommended dialog. <br>
     */
    void onIgnore();

    /**
     * アプリインストールを推奨するDialogが（選択肢の中から）承認されたときにコールされる。<br>
     * Called When recommended dialog of application installation is approved. <br>
     */
    void onAccept();

    /**
     * アプリインストールを推奨するDialogがBackキーでキャンセルされたときにコールされる。<br>
     * Called When recommended dialog of application installation is canceled by Back key. <br>
     */
    void onBackPressed();
}
