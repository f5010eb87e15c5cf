/*
 * Its one method only asks the shared SensorCore instance to flush.
 */
package jp.co.weltalin.android.sensor;

/**
 * 起動時の送信処理。前回までに残ったログをまとめて送信します。
 */
class DataSender {

    void send() {
        SensorCore.getInstance().requestFlush();
    }
}
