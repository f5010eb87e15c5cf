package jp.co.weltalin.android.sensor;

import jp.co.weltalin.pv.ErrorInfo;

/**
 * PageViewログ送信時のエラー情報を管理するインスタンスです
 * @see #getSubCode()
 * @see #setSubCode(String)
 * @see #getCode()
 * @see #setCode(int)
 * @see #getMessage()
 * @see #setMessage(String)
 */
public class SensorError extends ErrorInfo {
    /**
     * コンストラクタ
     */
    public SensorError(){
        // Starts with code 0 and an empty message until fields are copied in.
        super(0, "");
    }
    
   /**
    * ErrorInfoの内容をコピーしたSensorErrorを生成する
    * @param info
    */
    static SensorError fromErrorInfo(ErrorInfo info) {
        // Copies code, message and sub-code one by one; a null info throws NullPointerException.
        SensorError res = new SensorError();
        res.setCode(info.getCode());
        res.setMessage(info.getMessage());
        res.setSubCode(info.getSubCode());
        return res;
    }
}
