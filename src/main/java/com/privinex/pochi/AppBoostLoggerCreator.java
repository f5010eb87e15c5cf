/*
 * Parcelable.Creator for AppBoostLogger: it reads nothing from the parcel and returns a new
 * no-argument AppBoostLogger each time, so no state survives parcelling. The untyped
 * createFromParcel and newArray delegate to the typed methods.
 */
package com.privinex.pochi;

import android.os.Parcel;
import android.os.Parcelable;

final class AppBoostLoggerCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return this.createLogger(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return this.createLoggerArray(size);
	}

	public AppBoostLogger createLogger(final Parcel source) {
		return new AppBoostLogger();
	}

	public AppBoostLogger[] createLoggerArray(final int size) {
		return new AppBoostLogger[size];
	}

}
