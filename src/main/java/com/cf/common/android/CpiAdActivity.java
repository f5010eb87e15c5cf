/*
 * Shows a dialog that promotes another app's store page. onCreate reads a service name, a host
 * name, an xmlupdate flag and a Flurry app id from the intent extras and hands them to
 * CpiAdInfoLoader with a CpiAdActivityListener, whose callbacks lead to the dialog. The fields
 * activity, handler and dialog are shared with the listener and the click handlers. onDestroy
 * nulls these fields so late callbacks can tell the activity is gone. The result code tells the
 * caller how the dialog ended.
 */
package com.cf.common.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.flurry.android.FlurryAgent;

public class CpiAdActivity
  extends Activity
{
  private final String eventParamPkgName = "FLURRY_EVENT_PARAM_PKGNAME";
  private final String eventDialogShow = "EVENT_CPI_DIALOG_SHOW";
  private final String eventInstallButton = "EVENT_CPI_INST_BUTTON";
  private final String eventImageTap = "EVENT_CPI_IMAGE_TAP";
  private final String eventCloseButton = "EVENT_CPI_CLOSE_BUTTON";
  private final String eventCancelButton = "EVENT_CPI_CANCEL_BUTTON";
  /**
   * Flurry session key; sessions and events are logged only while it is non-null.
   */
  String appId = "";
  Activity activity = null;
  Handler handler = null;
  AlertDialog dialog = null;
  
  /**
   * Null, empty or unparsable levels count as 0, so they always pass; for example "21" on SDK 19
   * gives false.
   */
  final boolean isSdkAtLeast(String apiLevel)
  {
    int sdkInt = Build.VERSION.SDK_INT;
    int required;
    if ((apiLevel == null) || (apiLevel.equals(""))) {
      required = 0;
    }
    else
    {
      required = 0;
      try
      {
        required = Integer.valueOf(apiLevel).intValue();
      }
      catch (Exception e) {}
    }
    return sdkInt >= required;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    boolean update = true;
    super.onCreate(savedInstanceState);
    // The title bar has to be removed before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.handler = new Handler(Looper.getMainLooper());
    this.activity = this;
    Bundle extras = getIntent().getExtras();
    // Missing extras, servicename or hostname each end the activity at once with result -1.
    if (extras == null)
    {
      setResult(-1);
      finish();
      return;
    }
    String serviceName = extras.getString("servicename");
    if (serviceName == null)
    {
      setResult(-1);
      finish();
      return;
    }
    String hostName = extras.getString("hostname");
    if (hostName == null)
    {
      setResult(-1);
      finish();
      return;
    }
    // xmlupdate defaults to true when absent and is passed on as the loader's third argument.
    if (extras.containsKey("xmlupdate")) {
      update = extras.getBoolean("xmlupdate");
    }
    this.appId = extras.getString("appid");
    loadAdInfo(serviceName, hostName, update);
  }
  
  private void loadAdInfo(String serviceName, String hostName, boolean update)
  {
    CpiAdInfoLoader loader = CpiAdInfoLoader.getInstance();
    loader.setFileName(serviceName);
    loader.setBaseUrl(hostName);
    loader.load(this.activity, new CpiAdActivityListener(this), update);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Detaching the layout drops the dialog's hold on the views inflated for this activity.
    if (this.dialog != null) {
      this.dialog.setView(null);
    }
    this.activity = null;
    this.dialog = null;
    this.handler = null;
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Dismissing fires CpiAdDismissListener, which finishes the activity unless it is already
    // finishing.
    if ((this.dialog != null) && (this.dialog.isShowing())) {
      this.dialog.dismiss();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if ((this.dialog != null) && (!this.dialog.isShowing())) {
      this.dialog.show();
    }
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    if (this.appId != null) {
      FlurryAgent.onStartSession(this, this.appId);
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.appId != null) {
      FlurryAgent.onEndSession(this);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back records result 1 only when no dialog is up, since Back with a dialog showing dismisses
    // the dialog.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.activity != null) && (!this.activity.isFinishing()) && ((this.dialog == null) || (!this.dialog.isShowing()))) {
      this.activity.setResult(1);
    }
    return super.onKeyDown(keyCode, event);
  }
}
