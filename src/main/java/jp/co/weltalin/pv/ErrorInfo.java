/*
 * Holds the details of a failed event send that PvListener.onError receives: a main code, a
 * message, and a secondary code that stays -1 unless the three-argument constructor or setSubCode
 * supplies one.
 */
package jp.co.weltalin.pv;

// エラー情報を保持するデータクラスです。
public class ErrorInfo {

	// コンストラクタ
	// エラー詳細を指定しない場合、エラー詳細は -1 となります。
	public ErrorInfo(int errorCode, String message) {
		super();
		this.code = errorCode;
		this.message = message;	
	}

	// コンストラクタ
	// エラー詳細を指定した場合
	public ErrorInfo(int errorCode, String message, int errorCodeSub) {
		super();
		this.code = errorCode;
		this.message = message;	
		this.subCode = errorCodeSub;
	}
	
	// エラーコード
	public int getCode() {
		return code;
	}
	// エラーコード (setter)
	public void setCode(int code) {
		this.code = code;
	}

	// エラーメッセージ
	public String getMessage() {
		return message;
	}
	// エラーメッセージ (setter)
	public void setMessage(String message) {
		this.message = message;
	}

	// エラー番号詳細
	// エラー詳細を指定しない場合、-1 が返ります。
	public int getSubCode() {
		return subCode;
	}
	// エラーコード詳細  (setter)
	public void setSubCode(int subCode) {
		this.subCode = subCode;
	}	

	private int code; 
	/**
	 * Both constructors always assign message after this initializer runs, so "no message" is
	 * replaced by whatever is passed, including null.
	 */
	private String message = "no message"; 
	private int subCode = -1;
}
