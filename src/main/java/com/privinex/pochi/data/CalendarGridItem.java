/*
 * Holds a day number, a total, an entry count, a selected flag and a position index, and moves all
 * but the index across Android Parcels through the CalendarGridItemCreator kept in CREATOR.
 */
package com.privinex.pochi.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarGridItem implements Parcelable {
    /**
     * Android looks this field up by name when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new CalendarGridItemCreator();
    private boolean selected = false;
    private int day = 0;
    private double total = 0l;
    private int count = 0;
    private int index;


    /**
     * Reads selected, day, total and count in the same order that writeToParcel writes them. The
     * index is not in the parcel, so it stays 0 in an item made here.
     */
    public CalendarGridItem(Parcel source) {
        selected = (source.readByte() == 1 ? true : false);
        day = source.readInt();
        total = source.readDouble();
        count = source.readInt();
    }

    public CalendarGridItem(boolean selected, int index, int day, double total, int count) {
        this.selected = selected;
        this.day = day;
        this.index = index;
        this.total = total;
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores selected as byte 1 or 0; the Parcel constructor treats only 1 as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(day);
        dest.writeDouble(total);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDay() {
        return day;
    }

    public double getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

}
