package com.privinex.pochi;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import jp.co.weltalin.android.sensor.c;
import jp.co.weltalin.android.common.apn.YAINLoggerIF;

class AppBoostLogger implements YAINLoggerIF {

    c analyticsClient;
    @Override
    public void a(Context context, int id, HashMap map) {
        if(analyticsClient==null)
            analyticsClient = new c(context,"","YOUR_APP_ID");
        try {
            analyticsClient.a("apn", map);
        }catch(Exception e) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    public static final Parcelable.Creator CREATOR =  new AppBoostLoggerCreator();
}
