/*
 * Parcelable creator that rebuilds YAINModel.AppInfo objects by passing the Parcel to the
 * AppInfo(Parcel) constructor, and allocates arrays of the requested size.
 */
package jp.co.weltalin.android.common.apn;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator<YAINModel.AppInfo> {

    @Override
    public YAINModel.AppInfo createFromParcel(Parcel parcel) {
        return new YAINModel.AppInfo(parcel);
    }

    @Override
    public YAINModel.AppInfo[] newArray(int size) {
        return new YAINModel.AppInfo[size];
    }

}
