/*
 * Activity that, when created, passes its launching Intent to PeronDialog.showFromIntent with a
 * callback adapter bound to itself; scheduleDelayed posts a MoveTaskToBackRunnable 500 ms later.
 */
package jp.co.weltalin.android.common.apn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * ダイアログを表示するためのActivity。
 * 表示内容はIntentから取得する。
 */
public class DialogActivity extends Activity {
   /*
    * (非 Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
   protected void onCreate(Bundle status) {
      super.onCreate(status);
      PeronDialog.showFromIntent(this.getIntent(), this, new DialogCallbackAdapter(this));
   }

   /**
    * 500ミリ秒後に後処理を実行します。
    */
   final void scheduleDelayed(){
      // new Handler() binds to the calling thread's Looper, so scheduleDelayed must be called on a
      // thread that has one.
      Handler handler= new Handler();
      handler.postDelayed(new MoveTaskToBackRunnable(this), 500L);
   }
}
