/*
 * Cancel button handler: logs EVENT_CPI_CANCEL_BUTTON with the package name when a Flurry app id
 * is set, then finishes the activity with result 2.
 */
package com.cf.common.android;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

class CpiAdCancelClickListener implements View.OnClickListener {
	final CpiAdShowTask parent;
	final String pkgName;

	CpiAdCancelClickListener(CpiAdShowTask parent, String pkgName) {
		this.parent = parent;
		this.pkgName = pkgName;
	}

	@Override
	public void onClick(View view) {
		if (this.parent.listener.activity.appId != null) {
			HashMap params = new HashMap();
			params.put("FLURRY_EVENT_PARAM_PKGNAME", this.pkgName);
			FlurryAgent.logEvent("EVENT_CPI_CANCEL_BUTTON", params);
		}
		this.parent.listener.activity.activity.setResult(2);
		this.parent.listener.activity.activity.finish();
	}
}
