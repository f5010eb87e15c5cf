/*
 * Builds CalendarGridItem objects and arrays for Android's Parcel handling; the untyped
 * createFromParcel and newArray pass straight through to the typed createItem and newItemArray.
 */
package com.privinex.pochi.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CalendarGridItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }

    public CalendarGridItem createItem(Parcel parcel) {
        // Reads from the parcel's current position, so the parcel must sit where writeToParcel's
        // output begins.
        return new CalendarGridItem(parcel);
    }

    public CalendarGridItem[] newItemArray(int size) {
        return new CalendarGridItem[size];
    }

}
