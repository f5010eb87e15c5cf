package jp.co.weltalin.pv;

/**
 * イベントのリスナ。
 */
public interface PvListener {
	
	/** イベント送信時に呼び出されます。*/
	public abstract void onStart();
	
	/** イベント送信が正常に完了したら呼び出されます。*/
	public abstract void onFinish();
	
	/**
	 * イベント送信が失敗したら呼び出されます。
	 * @param error エラー情報
	 */
	public abstract void onError(ErrorInfo error);
    
}
