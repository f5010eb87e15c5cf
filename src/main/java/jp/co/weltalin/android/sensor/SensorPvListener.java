/*
 * Adapts PvListener to report errors as SensorError: the inherited ErrorInfo callback copies code,
 * message and subcode, then forwards to the abstract SensorError overload.
 */
package jp.co.weltalin.android.sensor;

import jp.co.weltalin.pv.ErrorInfo;
import jp.co.weltalin.pv.PvListener;

/**
 * ページビューログ送信のリスナーです。
 * @see SensorError
 */
public abstract class SensorPvListener implements PvListener {

    public abstract void onError(final SensorError errorInfo);
    
    // PvListenerのエラー情報をSensorErrorに変換して通知する
    @Override
    public void onError(final ErrorInfo errorInfo){
        this.onError(SensorError.fromErrorInfo(errorInfo));
    }
}
