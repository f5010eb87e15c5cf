/*
 * Banner tap handler: logs EVENT_CPI_IMAGE_TAP when a Flurry app id is set, opens the store page
 * for the package, and finishes the activity.
 */
package com.cf.common.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

class CpiAdImageClickListener implements View.OnClickListener {
	final CpiAdShowTask parent;
	final String pkgName;
	final String referrer;

	CpiAdImageClickListener(CpiAdShowTask parent, String pkgName,
			String referrer) {
		this.parent = parent;
		this.pkgName = pkgName;
		this.referrer = referrer;
	}

	@Override
	public void onClick(View view) {
		if (this.parent.listener.activity.appId != null) {
			HashMap hmap = new HashMap();
			hmap.put("FLURRY_EVENT_PARAM_PKGNAME", this.pkgName);
			FlurryAgent.logEvent("EVENT_CPI_IMAGE_TAP", hmap);
		}

		Intent intent = new Intent("android.intent.action.VIEW");
		if ((this.referrer == null) || (this.referrer.equals("")))
			intent.setData(Uri
					.parse("market://details?id=" + this.pkgName));
		else {
			intent.setData(Uri.parse("market://details?id="
					+ this.pkgName + "&referrer=" + this.referrer));
		}
		// Result 3 is set only when startActivity succeeds; when no app handles the URI, the
		// result stays as it was, yet the activity still finishes.
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.parent.listener.activity.activity.startActivity(intent);

			this.parent.listener.activity.activity.setResult(3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		this.parent.listener.activity.activity.finish();
	}
}
