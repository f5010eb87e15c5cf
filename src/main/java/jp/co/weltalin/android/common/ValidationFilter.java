package jp.co.weltalin.android.common;

/**
 * フィルタ動作のためのインターフェイス。
 * 各項目のバリデートが実施される前に呼び出される。
 */
public interface ValidationFilter {

    /**
     * JsonValidatorに実行されたフィルタ処理結果
     * <p>
     * 
     * @param path バリデート対象のパス
     * @param value 現在の項目が保持するデータ
     * @param sender JsonValidatorのインスタンス
     * @return nullの場合はJsonValidatorが通常のバリデートを行う。null以外の場合はその値をバリデート結果とし、通常のバリデートは行わない。
     */
    public Boolean filter(String path, Object value, JsonValidator sender);
}
