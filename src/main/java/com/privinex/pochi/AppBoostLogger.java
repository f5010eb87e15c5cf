/*
 * Sends log events to an analytics client as events named 'apn'. The client is created on first
 * use with the space ID from string resources and reused afterwards. The Parcelable methods write
 * nothing, so parceling carries no state.
 */
package com.privinex.pochi;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import jp.co.weltalin.android.sensor.SensorBeaconer;
import jp.co.weltalin.android.common.apn.YAINLoggerIF;

class AppBoostLogger implements YAINLoggerIF {

    SensorBeaconer analyticsClient;
    @Override
    public void log(Context context, int id, HashMap<String, String> map) {
        if(analyticsClient==null)
            analyticsClient = new SensorBeaconer(context,"",context.getString(R.string.sensor_space_id));
        try {
            // Any exception from sending is caught and dropped, so a send failure does not reach
            // the caller.
            analyticsClient.sendEvent("apn", map);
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
