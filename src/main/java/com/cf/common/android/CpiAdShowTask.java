/*
 * Builds and shows the promotion dialog on the main thread once the ad data has loaded. It walks
 * the stored rotation through CpiAdSelector to the first client whose package is not installed and
 * whose apilevel this device meets. It then maps the client's service to a banner drawable and
 * scales the banner to the screen width. Finally it wires the banner and three buttons to their
 * click listeners and shows the dialog. Result 4 means no client fit; -2 means the banner could
 * not be prepared.
 */
package com.cf.common.android;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

class CpiAdShowTask implements Runnable {
	final CpiAdActivityListener listener;
	final CpiAdXmlResponse config;

	CpiAdShowTask(CpiAdActivityListener listener, CpiAdXmlResponse config) {
		this.listener = listener;
		this.config = config;
	}

	@Override
	public void run() {
		HashMap client = null;
		// The activity field is null when onDestroy ran between posting and running this task;
		// then nothing happens.
		if (this.listener.activity.activity != null) {
			CpiAdSelector selector = new CpiAdSelector(
					this.listener.activity.activity, this.config);
			// An empty rotation leaves nothing to offer, so the activity ends with result 4.
			if (selector.orderCount() == 0) {
				this.listener.activity.activity.setResult(4);
				this.listener.activity.activity.finish();
			} else {
				View layout = LayoutInflater.from(
						this.listener.activity.activity).inflate(
						LayoutIds.cpi_dialog_01, null);
				PackageManager pckManager = this.listener.activity.activity
						.getPackageManager();

				ArrayList skippedPkgNames = new ArrayList();
				boolean isFound = false;
				int i = 0;
				int maxIndex = 20;
				// Stops when every distinct client was skipped, after as many tries as the order
				// has entries, or after 20 tries; each try advances the stored rotation. Example:
				// with order "0,1", client 0 installed, and client 1 not installed with no
				// apilevel, the first try skips client 0 and the second picks client 1.
				while ((skippedPkgNames.size() < selector.clientCount())
						&& (i < selector.orderCount())
						&& (i < maxIndex)) {
					client = selector.nextClient();
					String tmpPkgName = (String) client.get("pkgname");
					try {
						// Throws NameNotFoundException when the package is not installed; an
						// installed package is skipped.
						pckManager.getApplicationInfo(tmpPkgName, 0);
						if (!skippedPkgNames.contains(tmpPkgName)) {
							skippedPkgNames.add(tmpPkgName);
						}
						i++;
					} catch (PackageManager.NameNotFoundException e) {
						// A missing package is chosen only if the device SDK meets its apilevel;
						// otherwise it is skipped as well.
						if (!this.listener.activity
								.isSdkAtLeast((String) client
										.get("apilevel"))) {
							if (!skippedPkgNames.contains(tmpPkgName)) {
								skippedPkgNames.add(tmpPkgName);
							}
							i++;
						} else {
							isFound = true;
							break;
						}
					}
				}

				if (!isFound) {
					this.listener.activity.activity.setResult(4);
					this.listener.activity.activity.finish();

					return;
				}
				String service = (String) client.get("service");
				String pkgName = (String) client.get("pkgname");

				// Unknown or missing service names keep the decopic drawable.
				int image_id = DrawableIds.decopic;
				if ("decopic".equals(service))
					image_id = DrawableIds.decopic;
				else if ("kokoro".equals(service))
					image_id = DrawableIds.kokoro;
				else if ("piqup".equals(service))
					image_id = DrawableIds.piqup;
				else if ("kentei".equals(service))
					image_id = DrawableIds.keitei;
				else if ("petacal".equals(service))
					image_id = DrawableIds.petacal;
				else if ("petapic".equals(service))
					image_id = DrawableIds.petapic;
				else if ("kakeibo".equals(service))
					image_id = DrawableIds.kakeibo;
				else if ("widgely".equals(service))
					image_id = DrawableIds.widgely;
				else if ("nyancoin".equals(service))
					image_id = DrawableIds.nyancoin;
				else if ("mirror".equals(service))
					image_id = DrawableIds.mirror;
				else if ("kasegunyan".equals(service))
					image_id = DrawableIds.kasegunyan;
				else if ("homee".equals(service))
					image_id = DrawableIds.homee;
				else if ("memora".equals(service))
					image_id = DrawableIds.memora;
				else if ("icoron".equals(service))
					image_id = DrawableIds.icoron;
				else if ("coletto".equals(service))
					image_id = DrawableIds.coletto;
				else if ("pochireco".equals(service))
					image_id = DrawableIds.pochireco;
				else if ("cunpic".equals(service))
					image_id = DrawableIds.cunpic;
				else if ("selene".equals(service))
					image_id = DrawableIds.selene;
				else if ("slider".equals(service))
					image_id = DrawableIds.slider;
				else if ("chatee".equals(service))
					image_id = DrawableIds.chatee;
				else if ("ysmarttool".equals(service))
					image_id = DrawableIds.ysmarttool;
				else if ("ybrowser".equals(service))
					image_id = DrawableIds.ybrowser;
				else if ("clooshe".equals(service))
					image_id = DrawableIds.clooshe;
				else if ("keypalet".equals(service)) {
					image_id = DrawableIds.keypalet;
				}
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeResource(
							this.listener.activity.activity.getResources(),
							image_id);
				} catch (OutOfMemoryError e) {
					this.listener.activity.activity.setResult(-2);
					this.listener.activity.activity.finish();
				}
				// A null bitmap, from either a failed decode or an OutOfMemoryError, sets result
				// -2 and finishes the activity.
				if (bitmap == null) {
					this.listener.activity.activity.setResult(-2);
					this.listener.activity.activity.finish();
				}
				try {
					DisplayMetrics displayMetrics = new DisplayMetrics();
					this.listener.activity.activity.getWindowManager()
							.getDefaultDisplay().getMetrics(displayMetrics);
					// Landscape screens, wider than tall, set result -2 and finish the activity.
					if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
						this.listener.activity.activity.setResult(-2);
						this.listener.activity.activity.finish();
					}
					// padding and inc are 20 and 200 density-independent pixels; at density 2 they
					// are 40 and 400.
					int padding = (int) Math.floor(20.0F * Float
							.valueOf(displayMetrics.density));
					int inc = (int) Math.floor(200.0F * Float
							.valueOf(displayMetrics.density));
					float f = (float) displayMetrics.heightPixels
							/ displayMetrics.widthPixels;
					// Example: a 1000x1100 screen at density 1 gives width 980 and j 1078; the
					// loop cuts width by 10 until width + 200 is no more than 1078, ending at 870.
					// A 1080x1920 screen at density 2 keeps width 1040.
					int width = displayMetrics.widthPixels - padding;
					// narrow the banner until it is at least inc below the height taken from the first width
					for (int j = (int) Math.floor(width * f); j < width + inc; width -= 10) {
					}
					// The same factor scales both axes, which keeps the aspect ratio; for example
					// width 870 over a 435-pixel-wide image gives 2.0.
					float scale = (float) width / bitmap.getWidth();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);
				} catch (OutOfMemoryError e) {
					this.listener.activity.activity.setResult(-2);
					this.listener.activity.activity.finish();
				} catch (NullPointerException e) {
					this.listener.activity.activity.setResult(-2);
					this.listener.activity.activity.finish();
				}
				// A null bitmap returns here without building the dialog.
				if (bitmap == null) {
					this.listener.activity.activity.setResult(-2);
					this.listener.activity.activity.finish();
					return;
				}

				// The referrer comes from the order block of the XML and may be null or empty; the
				// tap and install listeners then leave it out of the store link.
				String referrer = (String) this.config.getOrder().get("referrer");
				ImageView img = (ImageView) layout
						.findViewById(ViewIds.cpiad_main_banner);
				img.setImageBitmap(bitmap);
				img.setOnClickListener(new CpiAdImageClickListener(this,
						pkgName, referrer));

				View installButton = layout
						.findViewById(ViewIds.cpiad_install_btn);
				installButton.setOnClickListener(new CpiAdInstallClickListener(this,
						pkgName, referrer));
				View cancelButton = layout
						.findViewById(ViewIds.cpiad_cancell_btn);
				cancelButton.setOnClickListener(new CpiAdCancelClickListener(this,
						pkgName));
				View closeButton = layout
						.findViewById(ViewIds.cpiad_close_btn);
				closeButton.setOnClickListener(new CpiAdCloseClickListener(this,
						pkgName));

				// Stored on the activity so onPause, onResume, onKeyDown and onDestroy can reach
				// it.
				this.listener.activity.dialog = new AlertDialog.Builder(
						this.listener.activity.activity).create();
				this.listener.activity.dialog.setView(layout);

				this.listener.activity.dialog
						.setOnDismissListener(new CpiAdDismissListener(this));
				// Earlier branches may already have called finish, so the dialog is shown, and the
				// show event logged, only while the activity is not finishing.
				if ((!this.listener.activity.activity.isFinishing())
						&& (this.listener.activity.dialog != null)) {
					this.listener.activity.dialog.show();
					if (this.listener.activity.appId != null) {
						HashMap hmap = new HashMap();
						hmap.put("FLURRY_EVENT_PARAM_PKGNAME", pkgName);
						FlurryAgent.logEvent("EVENT_CPI_DIALOG_SHOW", hmap);
					}
				}
			}
		}
	}
}
