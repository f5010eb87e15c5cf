package jp.co.weltalin.android.common;

/**
 * 変更ログ情報保持クラス
 */
public class ChangeEntry {

    /**
     * The validator whose run created this change entry.
     */
    final JsonValidator owner;

    /** 変更ログレベル */
    private int level;

    /** 変更情報種別（Type名／"Object"/"Integer"など） */
    private String type;

    /** 変更情報内オブジェクトパス */
    private String path;

    /** 変更値 */
    private Object value;

    /**
     * コンストラクタ
     * @param parent 変更元のJsonValidator
     * @param level 変更ログレベル
     * @param path 変更情報内オブジェクトパス
     * @param type 変更情報種別
     * @param value 変更値
     */
    public ChangeEntry(JsonValidator parent, int level, String path, String type, Object value) {
        owner = parent;
        this.level = level;
        // Like path, a null type is stored as the text "null", so the field is never null.
        this.type = "" + type;
        this.path = "" + path;
        this.value = value;
    }

}
