package com.privinex.pochi.settings;

/**
 * Callback for the ad loader; only the no-argument a() acts, by calling a() on the loader it
 * holds.
 */
class AdListener extends jp.co.weltalin.android.a.j {
	final AdFragment outer;
	final jp.co.weltalin.android.a.h adRequest;

	AdListener(final AdFragment outer, final jp.co.weltalin.android.a.h adRequest) {
		this.outer = outer;
		this.adRequest = adRequest;
	}

	@Override
	public void a(jp.co.weltalin.android.a.i ri) {
	}

	@Override
	public void a() {
		adRequest.a();
	}

	@Override
	public void b() {

	}
}
