/*
 * Install button handler that does the same as the banner tap: logs EVENT_CPI_INST_BUTTON when a
 * Flurry app id is set, then opens the store page.
 */
package com.cf.common.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

class CpiAdInstallClickListener implements View.OnClickListener {
	final CpiAdShowTask parent;
	final String pkgName;
	final String referrer;

	CpiAdInstallClickListener(CpiAdShowTask parent, String pkgName,
			String referrer) {
		this.parent = parent;
		this.pkgName = pkgName;
		this.referrer = referrer;
	}

	@Override
	public void onClick(View view) {
		if (this.parent.listener.activity.appId != null) {
			HashMap params = new HashMap();
			params.put("FLURRY_EVENT_PARAM_PKGNAME", this.pkgName);
			FlurryAgent.logEvent("EVENT_CPI_INST_BUTTON", params);
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		if ((this.referrer == null) || (this.referrer.equals("")))
			intent.setData(Uri
					.parse("market://details?id=" + this.pkgName));
		else {
			intent.setData(Uri.parse("market://details?id="
					+ this.pkgName + "&referrer=" + this.referrer));
		}
		try {
			// NEW_TASK starts the store in its own task, apart from this activity, which finishes
			// right after.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.parent.listener.activity.activity.startActivity(intent);
			// Reached only if startActivity did not throw ActivityNotFoundException; finish below
			// runs either way.
			this.parent.listener.activity.activity.setResult(3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		this.parent.listener.activity.activity.finish();
	}
}
