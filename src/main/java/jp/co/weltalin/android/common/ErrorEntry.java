package jp.co.weltalin.android.common;

/**
 * エラーログ情報保持クラス
 */
public class ErrorEntry {

    /**
     * The validator whose run logged this error entry.
     */
    final JsonValidator owner;

    /** エラーレベル（LOG_ERROR / LOG_INFORM） */
    private int level;

    /** エラーメッセージ */
    private String message;

    /**
     * コンストラクタ
     * @param parent エラー元のJsonValidator
     * @param level エラーレベル
     * @param message エラーメッセージ
     */
    public ErrorEntry(JsonValidator parent, int level, String message) {
        owner = parent;
        this.level = level;
        // Unlike ChangeEntry, the message is kept as given and may be null.
        this.message = message;
    }

}
