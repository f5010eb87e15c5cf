/*
 * Validates a JSON object against a JSON definition tree and builds a copy of the source with
 * defaults filled in. setSource and setDefinition parse the two texts; validate then copies the
 * source into resultJson and walks it from the root, where validateParam picks a per-type check
 * from the definition's "type", and the object and array checks call validateParam again for each
 * member or element. Definitions are found by absolute slash paths such as
 * /objectdef/user/objectdef/name read through getByPath, with comobjdef serving keys that have no
 * entry of their own. Findings go to errors and default writes go to changes; both lists and
 * resultJson are shared state rebuilt by each validate call, so getResult is meaningful only after
 * validate.
 */
package jp.co.weltalin.android.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jsonデータをバリデートするクラス。
 */
public class JsonValidator {

    // バリデート定義JSON文字列
    private String definitionText;
    /**
     * Parsed form of definitionText; validate reads /objectdef and /comobjdef from it, and nested
     * definitions are looked up by absolute path in this object rather than in the def passed down
     * the recursion.
     */
    private JSONObject definitionJson;

    // バリデート対象JSON文字列
    private String sourceText;
    /**
     * Parsed form of sourceText; validation reads values from this tree while defaults are written
     * only into resultJson, so a default inserted during a run is never seen by later checks of
     * the same run.
     */
    private JSONObject sourceJson;

    // 処理結果JSONデータ
    private JSONObject resultJson;

    /** エラー情報 */
    private List errors = new ArrayList();

    /** 処理変更情報 */
    private List changes = new ArrayList();

    /** フィルタに設定されたオブジェクト */
    private ValidationFilter filter = null;

    /**
     * Error levels stored in ErrorEntry: within this class every LOG_ERROR entry is added together
     * with a false result, and every LOG_INFORM entry records an ignored, unknown or replaced
     * value and leaves the result unchanged.
     */
    private static final int LOG_ERROR = 2;
    private static final int LOG_INFORM = 4;

    /**
     * Change kinds for ChangeEntry: CHANGES_DEFAULT when applyDefault adds a missing key,
     * CHANGES_UPDATE when it overwrites an existing key or array slot.
     */
    private static final int CHANGES_DEFAULT = 0;
    private static final int CHANGES_UPDATE = 1;

    /**
     * Type-acceptance bits for getByPath's convert argument, bits 0 to 4; several may be ORed, and
     * a found value whose runtime class matches none of the set bits comes back as null. For
     * example CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING is 2 | 8 = 10 and accepts a Boolean or a
     * String.
     */
    public static final int CONVERT_TYPE_OBJECT = 1;
    public static final int CONVERT_TYPE_BOOLEAN = (1 << 1);
    public static final int CONVERT_TYPE_INT = (1 << 2);
    public static final int CONVERT_TYPE_STRING = (1 << 3);
    public static final int CONVERT_TYPE_ARRAY = (1 << 4);

    /**
     * Conversion bits for getByPath's optional argument and for applyConversion, bits 12 to 15, so
     * they never overlap the type bits; they are applied only after the value has passed the type
     * filter.
     */
    public static final int CONVERT_BOOLEAN_TO_STRING = (1 << 14);
    public static final int CONVERT_INT_TO_STRING = (1 << 12);
    public static final int CONVERT_STRING_TO_INT = (1 << 13);
    public static final int CONVERT_STRING_TO_BOOLEAN = (1 << 15);

    /**
     * コンストラクタ
     */
    public JsonValidator() {
        // reset only clears state; a new instance still needs setSource and setDefinition before
        // validate can return true.
        reset();
    }

    /**
     * バリデートクラスを初期化する。
     */
    public void reset() {

        // バリデート対象JSON文字列
        sourceText = null;
        // Clearing both parsed objects makes validate fail its precondition until both texts are
        // set again; the filter field is not touched here, so it stays in place across a reset.
        sourceJson = null;

        // バリデート定義JSON文字列
        definitionText = null;
        definitionJson = null;

        // 処理結果JSONデータ
        resultJson = null;

        // エラー情報
        errors.clear();

        // 処理変更情報
        changes.clear();
    }

    /**
     * バリデートしたいデータのセット。<br>
     * 
     * @param source - バリデート対象のJSON文字列 
     */
    public void setSource(String source) throws JSONException {

        // バリデート対象JSON文字列
        sourceText = "" + source;
        // The text is stored before parsing, so when parsing throws JSONException sourceText holds
        // the new text while sourceJson keeps any earlier object, and a later validate then fails
        // at its copy step and returns false. A null argument becomes the text "null", which is
        // not an object and also throws.
        sourceJson = new JSONObject(sourceText);
    }

    /**
     * バリデート定義文字列のセット。<br>
     * 
     * @param definition - バリデート定義のJSON文字列 
     */
    public void setDefinition(String definition) throws JSONException {

        // バリデート定義JSON文字列
        definitionText = "" + definition;
        // Same order as setSource: definitionText changes before the parse, and on a parse failure
        // definitionJson keeps whatever was parsed before.
        definitionJson = new JSONObject(definitionText);
    }

    /**
     * Jsonデータをバリデートする。<br>
     * バリデートに失敗した場合は、失敗の理由がエラー情報として記録されます。
     * 
     * @return 成否 True：成功 / False：失敗
     */
    public boolean validate() {
        // Starts false so every early return below reports failure; errors and changes are cleared
        // first so each run reports only its own findings.
        boolean result = false;
        errors.clear();
        changes.clear();

        // 前提チェック
        if ((definitionJson == null) || (sourceJson == null)) {
            // 未設定のバリデート対象オブジェクト/バリデート定義オブジェクトには対応していない
            return result;
        }
        
        // 作業データの作成
        try {
            // resultJson is parsed afresh from sourceText instead of sharing sourceJson, so
            // defaults written by applyDefault never change the tree being validated. When
            // validate returns at the precondition above, resultJson still holds the previous
            // run's copy.
            resultJson = new JSONObject(sourceText);
        }
        catch (Exception e) {
            // バリデートしたいデータの不正
            return result;
        }

        // objectdef/comobjdefが無ければエラー表示＆終了
        String curObjectDefPath = joinPath("/", "objectdef");
        // Both top-level definitions are read with CONVERT_TYPE_OBJECT, so a key present with a
        // non-object value counts as absent; for example a definition {"objectdef":[]} with no
        // comobjdef ends with the "[DEFINE] No setting." error.
        JSONObject curObjectDef = (JSONObject)getByPath(definitionJson, curObjectDefPath, CONVERT_TYPE_OBJECT);
        String curComObjectDefPath = joinPath("/", "comobjdef");
        JSONObject curComObjectDef = (JSONObject)getByPath(definitionJson, curComObjectDefPath, CONVERT_TYPE_OBJECT);
        if ((curObjectDef == null) && (curComObjectDef == null)) {
            addError(LOG_ERROR, "[DEFINE] No setting.");
            return result;
        }

        // Convert
        if (coerceTo("Object", sourceJson) == null) {
            // A root that is not a JSONObject is checked as a null Object against the whole
            // definition, so the outcome depends on the definition's top-level required and
            // default keys.
            return validateParam("/", null, "/", definitionJson, "Object", null, null);
        }
        
        // The root is validated as an Object at path "/" with its own definition at /objectdef and
        // the common one at /comobjdef; either may be null here, and with objectdef absent every
        // root key falls back to comobjdef.
        return validateParam("/", sourceJson, curObjectDefPath, curObjectDef, "Object", curComObjectDefPath, curComObjectDef);
    }

    /**
     * JSONパス情報から対象データを取得する。
     * @param jsonObject 取得元のJSONオブジェクト
     * @param path スラッシュ区切りのパス
     * @return 対象データ（存在しない場合はnull）
     */
    public static Object getByPath(JSONObject jsonObject, String path) {
        // Plain lookup: with convert 0 no type filter runs, so a JSON null comes back as
        // org.json's JSONObject.NULL, which is non-null; callers use this form to test whether a
        // key is present at all.
        return getByPath(jsonObject, path, 0, 0);
    }

    /**
     * JSONパス情報から対象データを取得する。
     * @param jsonObject 取得元のJSONオブジェクト
     * @param path スラッシュ区切りのパス
     * @param convert 許容する型のフラグ
     * @return 対象データ（存在しない、または型が合わない場合はnull）
     */
    public static Object getByPath(JSONObject jsonObject, String path, int convert) {
        // Type-filtered lookup with no conversion: a value of an accepted class is returned
        // unchanged, anything else as null.
        return getByPath(jsonObject, path, convert, 0);
    }

    /**
     * JSONパス情報から対象データを取得する。
     * @param jsonObject 取得元のJSONオブジェクト
     * @param path スラッシュ区切りのパス
     * @param convert 許容する型のフラグ
     * @param optional 型変換のフラグ
     * @return 対象データ（存在しない、または型が合わない場合はnull）
     */
    public static Object getByPath(JSONObject jsonObject, String path, int convert, int optional) {
        // A null container gives null, which lets callers pass a null definition and read each of
        // its settings as absent.
        if (jsonObject == null) {
            return null;
        }

        // 取得処理
        Object result = jsonObject;

        // split with limit 0 drops trailing empty strings, and the empty segments that remain from
        // a leading or doubled slash are skipped below; for example "/a//0/" gives "", "a", "",
        // "0", of which only "a" and "0" are used. An empty path therefore returns jsonObject
        // itself.
        String[] items = path.split("/", 0);
        int count = items.length;
        for (int loop = 0; loop < count; loop++) {
            // スラッシュ区切りでJSONオブジェクト名を繰り返し降りていく
            String item = items[loop];
            if (item.equals("")) {
                // スラッシュの直後（ルート）や、スラッシュが連続している場合の空要素は無視する
                continue;
            }

            // 数字が指定されている場合はJSONArray、それ以外はJsonオブジェクト名として扱う
            int index = -1;
            try {
                // A segment that parses as a decimal int is used only as an array index, so an
                // object key such as "0" cannot be reached by path; "-1" is the exception, since
                // -1 doubles as the not-a-number marker and is then looked up as an object key.
                index = Integer.parseInt(item, 10);
            }
            catch(Exception e) {
                index = -1;
            }
            if (index == -1) {
                // A missing key, or a mismatch between segment kind and container kind, ends the
                // walk with null; org.json's get throws JSONException for a missing key, which is
                // turned into null here.
                if(result instanceof JSONObject) {
                    try {
                        result = ((JSONObject) result).get(item);
                    } catch(Exception e) {
                        // エントリ無し
                        result = null;
                        break;
                    }                    
                } else {
                    // JsonArray等
                    result = null;
                    break;
                }
            } else {
                if(result instanceof JSONArray) {
                    try {
                        // An index outside the array, including a negative one such as -2, makes
                        // get throw and yields null.
                        result = ((JSONArray) result).get(index);
                    } catch(Exception e) {
                        // インデックス異常
                        result = null;
                        break;
                    }
                } else {
                    // JsonObject等
                    result = null;
                    break;
                }
            }
        }

        // 変換処理
        if (convert != 0) {
            if ((convert & JsonValidator.CONVERT_TYPE_BOOLEAN) != 0 && result instanceof Boolean) {
                result = applyConversion(result, optional);
            }
            else if ((convert & JsonValidator.CONVERT_TYPE_INT) != 0 && result instanceof Integer) {
                result = applyConversion(result, optional);
            }
            else if ((convert & JsonValidator.CONVERT_TYPE_STRING) != 0 && result instanceof String) {
                result = applyConversion(result, optional);
            }
            else if ((convert & JsonValidator.CONVERT_TYPE_OBJECT) != 0 && result instanceof JSONObject) {
                result = applyConversion(result, optional);
            }
            else if ((convert & JsonValidator.CONVERT_TYPE_ARRAY) != 0 && result instanceof JSONArray) {
                result = applyConversion(result, optional);
            }
            else {
                result = null;
            }
        }

        return result;
    }

    /**
     * データの型変換
     * @param target 変換対象
     * @param convert 型変換のフラグ
     * @return 変換結果（変換できない場合はnull）
     */
    private static Object applyConversion(Object target, int convert) {
        // With optional 0 the value passes through unchanged, which is how the two shorter
        // getByPath overloads behave.
        if (convert == 0) {
            // 指定なし
            return target;
        }

        // Each branch starts from the value itself and applies only the flag for its own source
        // class, so an unrelated flag, such as CONVERT_STRING_TO_INT on a Boolean, leaves the
        // value as it is.
        Object result = null;
        if(target instanceof Boolean) {
            // 変換なし
            result = target;
            if ((convert & JsonValidator.CONVERT_BOOLEAN_TO_STRING) != 0) {
                if (((Boolean)result).booleanValue()) {
                    result = "true";
                }
                else {
                    result = "false";
                }
            }
        }
        else if(target instanceof Integer) {
            // 変換なし
            result = target;
            if ((convert & JsonValidator.CONVERT_INT_TO_STRING) != 0) {
                result = "" + result;
            }
        }
        else if(target instanceof String) {
            // 変換なし
            result = target;
            // When both string flags are set, STRING_TO_INT is tried and STRING_TO_BOOLEAN is
            // never reached. parseInt with radix 10 turns "42" into 42 and "-7" into -7, while
            // "4.2" or "" throw and give null.
            if ((convert & JsonValidator.CONVERT_STRING_TO_INT) != 0) {
                try {
                    result = Integer.parseInt((String) result, 10);
                }
                catch(Exception e) {
                    // 数値でない
                    result = null;
                }
            }
            else if ((convert & JsonValidator.CONVERT_STRING_TO_BOOLEAN) != 0) {
                // Only the exact lower-case texts "true" and "false" convert; "TRUE" or "yes" give
                // null, which callers treat as an invalid or undefined value.
                if (result.equals("true")) {
                    result = true;
                }
                else if (result.equals("false")) {
                    result = false;
                }
                else {
                    result = null;
                }
            }
        }
        else if((target instanceof JSONObject) || (target instanceof JSONArray)) {
            // 変換なし
            result = target;
        }
        else {
            result = null;
        }

        return result;
    }

    /**
     * Writes value under name inside the container at curPath in the given tree (resultJson in
     * every call here) and logs the write to changes. curPath is either a parent path from
     * parentPath, where "/user/age" writes key "age" into the object at "/user" and "/age" writes
     * into the root because parentPath gives "" and getByPath returns the root for an empty path,
     * or an object's own path when a missing member is filled. Returns false with a LOG_INFORM
     * entry on any refusal; every caller ignores the return value.
     */
    private boolean applyDefault(JSONObject jsonObject, String curPath, String name, String type, Object value) {
        // 更新対象取得
        Object parent = getByPath(jsonObject, curPath, CONVERT_TYPE_OBJECT);
        if (parent == null) {
            // オブジェクトが無ければ配列として取得し、それも無ければエラー
            parent = getByPath(jsonObject, curPath, CONVERT_TYPE_ARRAY);
            if (parent == null) {
                addError(LOG_INFORM, "[DEFAULT][" + curPath + "] Not exist this path.");
                return false;
            }
        }

        if (parent instanceof JSONObject) {
            // オブジェクトがある場合は存在確認
            JSONObject parentObject = (JSONObject)parent;
            Object current = null;
            try {
                // get throws only for a missing key, so a key present with JSON null counts as
                // existing and is logged as an update rather than a default.
                current = parentObject.get(name);
            }
            catch(Exception e) {
                current = null;
            }

            // 自動追加or更新
            if (current == null) {
                try {
                    parentObject.put(name, value);
                    addChange(JsonValidator.CHANGES_DEFAULT, joinPath(curPath, name), type, value);
                }
                catch(Exception e) {
                    addError(LOG_INFORM, "[DEFAULT][" + joinPath(curPath, name) + "] Couldn't add this path.");
                    return false;
                }
            }
            else {
                try {
                    parentObject.put(name, value);
                    addChange(JsonValidator.CHANGES_UPDATE, joinPath(curPath, name), type, value);
                }
                catch(Exception e) {
                    addError(LOG_INFORM, "[DEFAULT][" + joinPath(curPath, name) + "] Couldn't update this path.");
                    return false;
                }
            }
        }
        else if (parent instanceof JSONArray) {
            // 項目指定はIntのみ対応
            int index = 0;
            try {
                // Inside an array the name must be a decimal index; this branch is reached for a
                // source path such as "/list/2", whose parent "/list" resolves to the array.
                index = Integer.parseInt(name, 10);
            }
            catch(Exception e) {
                addError(LOG_INFORM, "[DEFAULT][" + joinPath(curPath, name) + "] this path is out of array range.");
                return false;
            }

            JSONArray parentArray = (JSONArray)parent;
            // Only an existing slot is replaced: for an array of length 3, indexes 0 to 2 are
            // written while 3 or -1 are refused, so a default never grows an array.
            if( (index < 0) || (index >= parentArray.length())) {
                // 既存要素の更新のみ許可
                addError(LOG_INFORM, "[DEFAULT][" + joinPath(curPath, name) + "] Couldn't update to array.");
                return false;

            }
            else {
                try {
                    parentArray.put(index, value);
                    addChange(JsonValidator.CHANGES_UPDATE, joinPath(curPath, name), type, value);
                }
                catch(Exception e) {
                    addError(LOG_INFORM, "[DEFAULT][" + joinPath(curPath, name) + "] Couldn't update this param in this array.");
                    return false;
                }
            }
        }
        else {
            // Object/Array以外はOut
            addError(LOG_INFORM, "[DEFAULT][" + curPath + "] It is necessary to set Object or Array as parent path.");
            return false;
        }

        return true;
    }

    /**
     * Shorter form used for members whose type comes from their own definition's "type" key, with
     * no common fallback definition.
     */
    private boolean validateParam(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def) {
        return validateParam(curSourcePath, sourceValue, curDefPath, def, null, null, null);
    }

    /**
     * Validates one node and reports whether it and everything beneath it passed. curType, when
     * given, overrides the definition's "type" key, which lets arraytype or the Object branches
     * force a type even when def is null; fallbackDef and fallbackDefPath, the common definition
     * for unlisted keys, are passed on only to validateObject.
     */
    private boolean validateParam(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def, String curType, String fallbackDefPath, JSONObject fallbackDef) {
        boolean result = true;

        // フィルター処理
        Boolean filterResult = null;
        // A non-null filter answer becomes this node's result and skips the normal check,
        // including the recursion into children and any default writes; a null answer lets
        // validation continue.
        boolean next = true;
        if (filter != null) {
            filterResult = filter.filter(curSourcePath, sourceValue, this); 
        }
        if (filterResult != null) {
            next = false;
            result = filterResult.booleanValue();
        }

        // フィルター不発の場合は通常のバリデートを行う
        if (next) {

            // A node with neither an own nor a common definition is logged as unknown but does not
            // fail, so extra source keys are tolerated.
            if((def == null) && (fallbackDef == null)) {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Unknown parameter.");
            }
            else {

                // type情報を取得
                String type = null;
                if (curType == null) {
                    // A definition whose "type" is not a String, such as a number, reads as
                    // missing and fails with the define error below.
                    type = (String)getByPath(def, "type", CONVERT_TYPE_STRING);                    
                }
                else {
                    type = curType;
                }
                if(type == null) {
                    // objectdefでtypeを取得できない場合は即異常終了する
                    addError(LOG_ERROR, "[DEFINE][" + curSourcePath + "] Type is necessary in defined object.");
                    result = false;
                }
                else if (type.equals("Object")) {
                    if (validateObject(curSourcePath, sourceValue, curDefPath, def, fallbackDefPath, fallbackDef) == false) {
                        result = false;
                    }
                }
                else if (type.equals("Boolean")) {
                    if (validateBoolean(curSourcePath, sourceValue, curDefPath, def) == false) {
                        result = false;
                    }
                }
                else if (type.equals("Integer")) {
                    if (validateInteger(curSourcePath, sourceValue, curDefPath, def) == false) {
                        result = false;
                    }
                }
                else if (type.equals("String")) {
                    if (validateString(curSourcePath, sourceValue, curDefPath, def) == false) {
                        result = false;
                    }
                }
                else if (type.equals("Array")) {
                    if (validateArray(curSourcePath, sourceValue, curDefPath, def) == false) {
                        result = false;
                    }
                }
                else {
                    // 未対応の型が指定された
                    addError(LOG_ERROR, "[DEFINE][" + curSourcePath + "] Invalid type");
                    result = false;
                }
            }
        }

        return result;
    }

    /*
     * アルゴリズム
     * Objectは、Objectの中身が自動で変更されても動きます。サイズ0でも動きます。
     */
    private boolean validateObject(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def, String fallbackDefPath, JSONObject fallbackDef) {
        boolean result = true;
        
        // required may be a Boolean or the text "true"/"false"; anything else, or no key, is
        // treated as not required.
        Boolean required = (Boolean)getByPath(def, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        if(required == null) {
            required = false;
        }
        // defaultAction only tests that a "default" key exists, while defaultValue keeps the
        // default only when it is an object and is otherwise null.
        boolean defaultAction = (getByPath(def, "default") != null);
        Object defaultValue = getByPath(def, "default", JsonValidator.CONVERT_TYPE_OBJECT);

        JSONObject curSourceValueJsonObject = (JSONObject)coerceTo("Object", sourceValue);
        // Any non-object source, including null and JSON null, which the callers pass in as null,
        // takes this path; nothing below runs, so member checks and member defaults inside the
        // object are skipped.
        if ((curSourceValueJsonObject == null) || (sourceValue == null)) {
            // Objectは型（&値）自動変換しないのでnullのみ
            if(required == true) {
                // 必須なんだからＮＧ！
                addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                result = false;
            }
            else {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");
                
                if (defaultAction) {
                    // The default replaces the whole object at this node's own source path, split
                    // into its parent and its key; at the root "/" both parts are empty.
                    applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Object", defaultValue);
                }
            }
            return result;
        }


        // 最初に指定項目をすべてチェックする。
        if(def != null) {

            // Maps each group name seen in member definitions to whether at least one member of
            // that group is present in the source; a group starts false and turns true on its
            // first present member.
            HashMap groupCheck = new HashMap();

            // First pass over the definition: it detects absent members and fills their defaults,
            // while present members are checked in the second pass. Entries whose value is not an
            // object, such as a Boolean "required" read above, are passed over.
            Iterator itr = def.keys();
            while (itr.hasNext()) {

                // アイテム定義
                String key = (String)itr.next();
                if (key.equals("")) {
                	// 空のキーは無視する
                	continue;
                }

                Object defObject = null;
                try {
                    defObject = def.get(key);
                }
                catch(Exception e) {
                    return false;
                }

                // sourceに存在しない各項目定義アイテムがあり、かつ必須であれば異常とする。
                // 但し、defaultで埋め処理が必要な場合はここで行う。
                if (defObject instanceof JSONObject) {
                    // group設定を読み取る
                    String group = (String)getByPath((JSONObject)defObject, "group", CONVERT_TYPE_STRING);
                    // group is read as text only; a member whose "group" is a number counts as
                    // having no group.
                    if(group != null) {
                    	if (groupCheck.get(group) == null) {
                    		groupCheck.put(group, false);
                    	}
                    }

                    // get throws for a missing key, so the catch below handles absent members; a
                    // member present as JSON null counts as present here and is checked in the
                    // second pass.
                    try {
                        // sourceの各項目定義アイテムへアクセス（存在チェック）し、なければ必須やdefaultチェックを行う
                        curSourceValueJsonObject.get(key);
                        if(group != null) {
                        	// グループが一つでも入っていればマークする
                        	groupCheck.put(group, true);
                        }
                    }
                    catch(Exception e) {
                        // groupがない場合のみチェックする
                        if(group == null) {
                            // Absent members of a group skip the required and default checks,
                            // since the group test after the loop covers them. For other members
                            // "required" must be defined, and a missing one stops the whole object
                            // check with false, leaving definition keys not yet visited unchecked.
                            Boolean currentRequired = (Boolean)getByPath((JSONObject)defObject, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
                            if(currentRequired == null) {
                                // required未定義は定義エラー
                                addError(LOG_ERROR, "[DEFINE][" + joinPath(joinPath(curDefPath, key), "required") + "] No define.");
                                return false;
                            }
                            else if(currentRequired == true) {
                                // 必須なのにsource側で指定なし
                                addError(LOG_ERROR, "[SOURCE][" + joinPath(curSourcePath, key) + "] Invalid required parameter");
                                // A missing required member fails the object but the loop
                                // continues, so every missing required member is reported.
                                result = false;
                                continue;
                            }
                            else {
                                // 未指定だがdefaultがある場合は、ここで自動挿入する
                                Object currentDefaultValue = getByPath((JSONObject)defObject, "default");
                                // The default is read without type filtering, so it is written
                                // exactly as defined; for example the text "5" for an Integer
                                // member stays a string in the result.
                                if (currentDefaultValue != null) {
                                    // typeが未指定だとNG
                                    String currentType = (String)getByPath((JSONObject)defObject, "type", CONVERT_TYPE_STRING);
                                    // A default without a "type" is a definition error that also
                                    // ends the object check; here the type only labels the change
                                    // entry.
                                    if (currentType == null) {
                                        addError(LOG_ERROR, "[DEFINE][" + joinPath(joinPath(curDefPath, key), "type") + "] No define.");
                                        return false;
                                    }

                                    // The object's own path is the container and key the new
                                    // member, so an absent "age" under "/user" is added at
                                    // "/user/age" in resultJson.
                                    applyDefault(resultJson, curSourcePath, key, currentType, currentDefaultValue);
                                }
                            }
                        }
                    }
                }
            }

            // 項目が一つも入っていないグループはＮＧ
            for (Iterator it = groupCheck.keySet().iterator(); it.hasNext(); ) {
                String key = (String)it.next();
                if (((Boolean)groupCheck.get(key)).booleanValue() == false) {
                    addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] No required parameter group '" + key + "'.");
                    result = false;
                }
            }
        }
            
        // 次にsourceの各項目を回して、巡回関数を呼び出して回る
        Iterator itr = curSourceValueJsonObject.keys();
        while (itr.hasNext()) {

            String key = (String)itr.next();

            // sourceから各アイテムを取り出す
            Object object;
            boolean isNull;
            try {
                object = curSourceValueJsonObject.get(key);
                isNull = curSourceValueJsonObject.isNull(key);
            }
            catch(Exception e) {
                return false;
            }

            // source各項目の定義を取得する
            // 定義の無いものはfallbackDefを使用する
            String curSourceItem = joinPath(curSourcePath, key);
            String curDefItem = joinPath(curDefPath, key);
            // The member definition is looked up by absolute path in definitionJson; key "name"
            // under "/objectdef/user/objectdef" is read at "/objectdef/user/objectdef/name".
            JSONObject defObject = (JSONObject)getByPath(definitionJson, curDefItem, CONVERT_TYPE_OBJECT);
            if(defObject == null) {
                // A key not in objectdef (or whose path there leads to no object) uses comobjdef
                // as its common definition, and the path logged for it becomes that comobjdef path.
                defObject = fallbackDef;
                curDefItem = fallbackDefPath;
            }
            // source各項目に設定されている定義情報のtypeを取得
            String curType = null;
            // With defObject null, having no own and no common definition, curType is null and the
            // else branch below reports the key as unknown.
            curType = (String)getByPath(defObject, "type", CONVERT_TYPE_STRING);                    

            // Object定義の場合は定義内のobjectdef/comobjdefを参照する
            if ((curType != null) && (curType.equals("Object"))) {
                    // A present object member is validated against the objectdef and comobjdef
                    // nested in its own definition; when the member came from comobjdef,
                    // curDefItem is that comobjdef path, so the nested paths become
                    // comobjdef/objectdef and comobjdef/comobjdef.
                    if ((isNull == false) && (object instanceof JSONObject)) {

                    	String currentFallbackDefPath = joinPath(curDefItem, "comobjdef");
                    	JSONObject currentFallbackDef = (JSONObject)getByPath(definitionJson, currentFallbackDefPath, CONVERT_TYPE_OBJECT);
                        
                        // 巡回
                        String nextDefPath = joinPath(curDefItem, "objectdef");
                        JSONObject objectDefObject = (JSONObject)getByPath(definitionJson, nextDefPath, CONVERT_TYPE_OBJECT);
                    	if (validateParam(curSourceItem, object, nextDefPath, objectDefObject, "Object", currentFallbackDefPath, currentFallbackDef) == false) {
                    		result = false;
                    	}
                    }
                    else if (isNull == false) {
                    	// 空ではないがオブジェクトではない
                    	if (validateParam(curSourceItem, object, curDefItem, defObject, "Object", null, null) == false) {
                    		result = false;
                    	}                    	
                    }
                    else {
                    	// nullのオブジェクト
                    	if (validateParam(curSourceItem, null, curDefItem, defObject, "Object", null, null) == false) {
                    		result = false;
                    	}   
                    }
            }
            else {
                // Other types read their type from defObject: a definition lacking "type" fails
                // with a define error, a missing definition is logged as unknown, and a JSON null
                // value arrives as JSONObject.NULL, which every coerceTo type rejects.
                if (validateParam(curSourceItem, object, curDefItem, defObject) == false) {
        			result = false;
        		}
            }
        }
            
        return result;
    }


    /**
     * Accepts an Integer or a decimal string, checks it against the optional values list, and on
     * failure fails a required value or logs an optional one and writes the Integer default into
     * resultJson. The accepted value is not written back, so a source "12" passes but stays a
     * string in the result.
     */
    private boolean validateInteger(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def) {
        boolean result = true;

        // このObject自身のvalues定義を取得する
        Boolean required = (Boolean)getByPath(def, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        if(required == null) {
            required = false;
        }
        boolean defaultAction = (getByPath(def, "default") != null);
        // The default is used only as an Integer or a numeric string such as "3"; a default like
        // "abc" sets defaultAction but converts to null, and then nothing is written.
        Integer defaultValue = (Integer)getByPath(def, "default", CONVERT_TYPE_INT | CONVERT_TYPE_STRING, CONVERT_STRING_TO_INT);
        JSONArray values = (JSONArray)getByPath(def, "values", CONVERT_TYPE_ARRAY);
        // range is consulted only through a "$RANGE$" entry in values; with no values list any
        // integer passes, whatever range says.
        JSONObject range = (JSONObject)getByPath(def, "range", CONVERT_TYPE_OBJECT); 
        Integer min = null;
        Integer max = null;
        if (range != null) {
            min = (Integer)getByPath(range, "min", CONVERT_TYPE_INT | CONVERT_TYPE_STRING, CONVERT_STRING_TO_INT); 
            max = (Integer)getByPath(range, "max", CONVERT_TYPE_INT | CONVERT_TYPE_STRING, CONVERT_STRING_TO_INT); 
        }

        // 数字以外ならＮＧ
        Integer curSourceValue = (Integer)coerceTo("Integer", sourceValue);
        if(curSourceValue == null) {
            if(required == true) {
                // 必須なんだからＮＧ！
                addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                result = false;
            }
            else {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                if (defaultAction && (defaultValue != null)) {
                    applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Integer", defaultValue);
                }
            }
            return result;
        }


        // values指定がない場合は型だけチェックでOK
        if(values != null) {

            // 対象値がvaluesの中にあるかアクセスと型チェック
            // valuesの中の"$RANGE$"はrange指定の範囲を表す
            boolean isValid = false;
            int count = values.length();

            for (int loop = 0; loop < count; loop++) {
                // Each entry is read by its own path, e.g. "values/2", so it may be an Integer or
                // a numeric string; the "$RANGE$" text fails the number conversion and reads as
                // null, which never equals the source value.
                Integer value = (Integer)getByPath(def, joinPath("values", "" + loop), JsonValidator.CONVERT_TYPE_INT | JsonValidator.CONVERT_TYPE_STRING, JsonValidator.CONVERT_STRING_TO_INT);

                if(curSourceValue.equals(value)) {
                    // 型＆アイテムもＯＫ
                    isValid = true;
                    break;
                }                

                String currentValue = (String)getByPath(def, joinPath("values", "" + loop), JsonValidator.CONVERT_TYPE_STRING);
                // For values [1, "$RANGE$"] with range {"min": 10, "max": 20}, 1 and 15 pass while
                // 5 and 25 fail; both bounds are inclusive. A missing range, or one with neither
                // bound readable as an int, is a define error that returns false at once, before
                // any later entry is compared.
                if ((currentValue != null) && (currentValue.equals("$RANGE$"))) {
                    if (range == null) {
                        addError(LOG_ERROR, "[DEFINE][" + curDefPath + "] Not exist setting of range.");
                        return false;
                    }

                    // min maxのうちどちらかまたは両方で範囲チェック
                    if ((min != null) && (max != null)) {
                        if ((curSourceValue.intValue() >= min.intValue()) && (curSourceValue.intValue() <= max.intValue())) {
                            isValid = true;
                            break;
                        }
                    }
                    else if (min != null) {
                        if (curSourceValue.intValue() >= min.intValue()) {
                            isValid = true;
                            break;
                        }
                    }
                    else if (max != null) {
                        if (curSourceValue.intValue() <= max.intValue()) {
                            isValid = true;
                            break;
                        }
                    }
                    else {
                        // min/maxのどちらも無いのは定義の異常
                    	addError(LOG_ERROR, "[DEFINE][" + curDefPath + "] Not exist min/max settings for range.");
                        return false;
                    }
                }
            }

            // A value outside the list is handled like a wrong type: a required one fails, an
            // optional one is logged and replaced by the default in resultJson.
            if (isValid == false) {
                // 存在しないエントリもしくは型はＮＧ
                if (required == true) {
                    // 必須なのにＮＧはＮＧ！
                    addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                    result = false;
                }
                else {
                    addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                    // default指定にもとづいたdefault保存動作を行う
                    if (defaultAction && (defaultValue != null)) {
                        applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Integer", defaultValue);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Json用のString型チェック処理
     * @param curSourcePath sourceのパス
     * @param sourceValue sourceの値
     * @param curDefPath defのパス
     * @param def defの値
     * @return True：成功 / False：失敗
     */
    private boolean validateString(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def) {
        boolean result = true;

        // このObject自身のvalues定義を取得する 
        Boolean required = (Boolean)getByPath(def, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        if(required == null) {
            required = false;
        }
        boolean defaultAction = (getByPath(def, "default") != null);
        // The default may be a String or an Integer, which becomes its decimal text, so 5 becomes
        // "5"; a Boolean default is not accepted and reads as null.
        String defaultValue = (String)getByPath(def, "default", CONVERT_TYPE_INT | CONVERT_TYPE_STRING, CONVERT_INT_TO_STRING);
        JSONArray values = (JSONArray)getByPath(def, "values", CONVERT_TYPE_ARRAY);

        // coerceTo also accepts an Integer or Boolean source, so 7 is checked as "7" and true as
        // "true"; an object, an array or JSON null is rejected.
        String curSourceValue = (String)coerceTo("String", sourceValue);
        if(curSourceValue == null) {
            // 異常
            if(required == true) {
                // 必須なんだからＮＧ！
                addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                result = false;
            }
            else {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");
                
                if (defaultAction) {
                    applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "String", defaultValue);
                }
            }
            return result;
        }

        // values指定がない場合は型だけチェックでOK
        if(values != null) {

            // 対象値がvaluesの中にあるかアクセスと型チェック
            boolean isValid = false;
            int count = values.length();
            for (int loop = 0; loop < count; loop++) {
                // Entries are read as text, numbers included, so values [5, "a"] accept a source 5
                // or "5"; other entries, such as a Boolean, read as null and are skipped.
                String value = (String)getByPath(def, joinPath("values", "" + loop), JsonValidator.CONVERT_TYPE_INT | JsonValidator.CONVERT_TYPE_STRING, JsonValidator.CONVERT_INT_TO_STRING);
                if (value == null) {
                    // このエントリは無視
                    continue;
                }
                
                // "$STRINGS$"は空以外の文字列、"$DATETIME$"は日時文字列を表す
                if (value.equals("$STRINGS$")) {
                    // 空欄以外の文字列全般
                    if (curSourceValue.equals("") == false) {
                        isValid = true;
                        break;
                    }
                }
                if (value.equals("$DATETIME$")) {
                    // "$DATETIME$" accepts text that parseDate can read with its fixed pattern,
                    // and rejects anything it returns null for.
                    Date date = parseDate(curSourceValue);
                    if (date != null) {
                        isValid = true;
                        break;
                    }
                }
                if (value.equals(curSourceValue)) {
                    // 型＆アイテムもＯＫ
                    isValid = true;
                    break;
                }
            }

            if (isValid == false) {
                // 存在しないエントリもしくは型はＮＧ
                if (required == true) {
                    // 必須なのにＮＧはＮＧ！
                    addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                    result = false;
                    
                }
                else {
                    addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                    // default指定にもとづいたdefault保存動作を行う
                    if (defaultAction && (defaultValue != null)) {
                        applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "String", defaultValue);
                    }
                }
            }
        }
    
        return result;
    }

    /**
     * Accepts a Boolean or the exact text "true"/"false", then checks the optional values list;
     * the default may be given in either form too.
     */
    private boolean validateBoolean(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def) {
        boolean result = true;

        Boolean required = (Boolean)getByPath(def, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        if(required == null) {
            required = false;
        }
        boolean defaultAction = (getByPath(def, "default") != null);
        Boolean defaultValue = (Boolean)getByPath(def, "default", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        JSONArray values = (JSONArray)getByPath(def, "values", CONVERT_TYPE_ARRAY);

        Boolean curSourceValue = (Boolean)coerceTo("Boolean", sourceValue);
        if(curSourceValue == null) {
            // 異常
            if(required == true) {
                // 必須なんだからＮＧ！
                addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                result = false;
            }
            else {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                if (defaultAction && (defaultValue != null)) {
                    applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Boolean", defaultValue);
                }
            }
            return result;
        }

        // values指定がない場合は型だけチェックでOK
        if(values != null) {

            // 対象値がvaluesの中にあるかアクセスと型チェック
            boolean isValid = false;
            int count = values.length();
            for (int loop = 0; loop < count; loop++) {
                // A values list such as [true] restricts the field to true, so a source false is
                // invalid; entries that are neither booleans nor their exact texts are skipped.
                Boolean value = (Boolean)getByPath(def, joinPath("values", "" + loop), JsonValidator.CONVERT_TYPE_BOOLEAN | JsonValidator.CONVERT_TYPE_STRING, JsonValidator.CONVERT_STRING_TO_BOOLEAN);
                if (value == null) {
                    // このエントリは無視
                    continue;
                }
                
                if (value.booleanValue() == curSourceValue.booleanValue()) {
                    // 型＆アイテムもＯＫ
                    isValid = true;
                    break;
                }
            }

            if (isValid == false) {
                // 存在しないエントリもしくは型はＮＧ
                if (required == true) {
                    // 必須なのにＮＧはＮＧ！
                    addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                    result = false;
                }
                else {
                    addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                    // default指定にもとづいたdefault保存動作を行う
                    if (defaultAction && (defaultValue != null)) {
                        applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Boolean", defaultValue);
                    }
                }
            }
        }
   
        return result;
    }
    
    /**
     * Accepts only a JSONArray; when "arraydef" is given, every element is validated against it
     * with the type named by "arraytype", otherwise only the container type is checked.
     */
    private boolean validateArray(String curSourcePath, Object sourceValue, String curDefPath, JSONObject def) {
        boolean result = true;

        // そのオブジェクトまでアクセスする
        Boolean required = (Boolean)getByPath(def, "required", CONVERT_TYPE_BOOLEAN | CONVERT_TYPE_STRING, CONVERT_STRING_TO_BOOLEAN);
        if(required == null) {
            required = false;
        }
        boolean defaultAction = (getByPath(def, "default") != null);
        // defaultAction tests only that a "default" key exists, while defaultValue keeps the
        // default only when it is an array.
        JSONArray defaultValue = (JSONArray)getByPath(def, "default", CONVERT_TYPE_ARRAY);
        JSONObject valueDef = (JSONObject)getByPath(def, "arraydef", CONVERT_TYPE_OBJECT);
        String typeValue = (String)getByPath(def, "arraytype", CONVERT_TYPE_STRING);

        JSONArray curSourceValue = (JSONArray)coerceTo("Array", sourceValue);
        if(curSourceValue == null) {
            // Arrayは型（&値）自動変換しないのでnullのみ
            if(required == true) {
                // 必須なんだからＮＧ！
                addError(LOG_ERROR, "[SOURCE][" + curSourcePath + "] Invalid required parameter");
                result = false;
            }
            else {
                addError(LOG_INFORM, "[SOURCE][" + curSourcePath + "] Invalid parameter");

                if (defaultAction) {
                    applyDefault(resultJson, parentPath(curSourcePath), leafName(curSourcePath), "Array", defaultValue);
                }
            }
            return result;
        }

        
        // Array指定
        if(valueDef != null) {

            // An arraydef without an arraytype fails before any element is checked.
            if (typeValue == null) {
                // arraydefを指定したのにタイプを指定しなかったら無条件でＮＧ
            	addError(LOG_ERROR, "[DEFINE][" + joinPath(curDefPath, "arraytype") + "] No define.");
                result = false;
                return result;                            	
            }
        
        	String nextDefPath = joinPath(curDefPath, "arraydef");

            // 要素の型がObjectの場合は arraydef/objectdef と arraydef/comobjdef を参照して巡回する
            boolean isObjectArray = typeValue.equals("Object") ? true : false;

            // 配列内の正誤は最後に判定する（全要素を回す）
            boolean success = true;
            // All elements are checked even after a failure, so each bad element gets its own
            // entry; element paths append the index, e.g. "/tags/0" and "/tags/1".
            int count = curSourceValue.length();
            for (int loop = 0; loop < count; loop++) {

                Object object;
                boolean isNull;
                try {
                    object = curSourceValue.get(loop);
                    isNull = curSourceValue.isNull(loop);
                }
                catch(Exception e) {
                    success = false;
                    continue;
                }

                if(isObjectArray) {
                    // An object element uses the objectdef and comobjdef nested under arraydef,
                    // e.g. /objectdef/items/arraydef/objectdef, and a failure there fails the
                    // array directly through result.
                    if (isNull == false && object instanceof JSONObject) {
                     
                        String currentComDefPath = joinPath(nextDefPath, "comobjdef");
                        JSONObject currentComDef = (JSONObject)getByPath(definitionJson, currentComDefPath, CONVERT_TYPE_OBJECT);
                        
                        String currentDefPath = joinPath(nextDefPath, "objectdef");
                    	JSONObject objectDef = (JSONObject)getByPath(definitionJson, currentDefPath, CONVERT_TYPE_OBJECT);
                        if (validateParam(joinPath(curSourcePath, "" + loop), object, currentDefPath, objectDef, typeValue, currentComDefPath, currentComDef) == false) {
                    		result = false;
                    	}
                    }
                    else if (isNull == false) {
                        // 空ではないがオブジェクトではない
                        if (validateParam(joinPath(curSourcePath, "" + loop), object, nextDefPath, valueDef, typeValue, null, null) == false) {
                            success = false;
                        }
                    }
                    else {
                        // nullの要素
                        if (validateParam(joinPath(curSourcePath, "" + loop), null, nextDefPath, valueDef, typeValue, null, null) == false) {
                            success = false;
                        }
                    }
                }
                else {
                    // For a scalar arraytype each element is forced to that type, so arraytype
                    // "Integer" accepts 3 and "3" and treats "x" as invalid; JSON null elements
                    // arrive as JSONObject.NULL and are treated as invalid too.
                    if (validateParam(joinPath(curSourcePath, "" + loop), object, nextDefPath, valueDef, typeValue, null, null) == false) {
                        success = false;
                    }
                }
            }
        
            if (success == false) {
                // 配列内の一部がＮＧなら配列自体をＮＧにする
                result = false;
            }
        }

        return result;
    }
    
    /**
     * 型変換処理
     * @param type 型
     * @param value 変換値
     * @return ここに書かれていない型はnullが返ります
     */
    public static Object coerceTo(String type, Object value) {
        // Maps a definition type name to an accepted Java value: Object and Array accept only
        // their own class, Boolean and Integer also accept their exact or decimal text, and String
        // also takes an Integer or Boolean as text. Any other type name, a mismatched value or
        // null gives null, so coerceTo("Integer", "007") is 7 and coerceTo("Integer", 1.5) is
        // null.
        Object result = null;

        if(type.equals("Object")) {
            if (value instanceof JSONObject) {
                result = value;
            }
        }
        else if(type.equals("Boolean")) {
            if (value instanceof Boolean) {
                result = value;
            }
            else if (value instanceof String) {
                result = applyConversion(value, JsonValidator.CONVERT_STRING_TO_BOOLEAN );
            }
        }
        else if(type.equals("Integer")) {
            if (value instanceof Integer) {
                result = value;
            }
            else if (value instanceof String) {
                result = applyConversion(value, JsonValidator.CONVERT_STRING_TO_INT);
            }
        }
        else if(type.equals("String")) {
            if (value instanceof String) {
                result = value;
            }
            else if (value instanceof Integer) {
                result = applyConversion(value, JsonValidator.CONVERT_INT_TO_STRING);
            }
            else if (value instanceof Boolean) {
                result = applyConversion(value, JsonValidator.CONVERT_BOOLEAN_TO_STRING);
            }
        }
        else if(type.equals("Array")) {
            if (value instanceof JSONArray) {
                result = value;
            }
        }

        return result;
    }


    /**
     * dateを文字列から変換する
     * @param dateInString 日時文字列
     * @return 変換結果（変換できない場合はnull）
     */
    private static Date parseDate(String dateInString) {
        // A new formatter is built per call; the English locale makes the day and month names of
        // the EEE and MMM fields match in English whatever the device locale is, and any parse
        // failure leaves date null.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        Date date = null;
        
        try {
            date = sdf.parse(dateInString); // 普通のパース
        
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Pathの結合処理.
     * @param path1 パスまたはスラッシュ（ルート）のみ
     * @param path2 パスまたはマルチ
     * @return 結合したパス
     */
    private static String joinPath(String path1, String path2) {
        // ("/", "objectdef") gives "/objectdef", ("/user", "name") gives "/user/name" and
        // ("values", "3") gives the relative "values/3"; a path1 ending in a slash other than "/"
        // itself gives a doubled slash, which getByPath skips.
        if (path1.equals("/")) {
            // "/path"のような形式にしたい
            return "/" + path2;
        }
        else {
            // "/path1/path2"or"path1/path2"のような形式にしたい
            return path1 + "/" + path2;
        }
    }

    /**
     * 親のパスを取得する
     * @param path パス
     * @return 親のパス（スラッシュが無い場合はnull）
     */
    private static String parentPath(String path)
    {
        // For "/user/name" the result is "/user"; for "/name" and for "/" it is "", which
        // getByPath resolves to the root.
        int index = path.lastIndexOf("/");
        String result;
        if (index == -1) {
            result = null;
        } else {
            result = path.substring(0, index);
        }
        return result;
    }
    
    /**
     * Path名を取得する
     * @param path パス
     * @return 最後のスラッシュ以降の名前（スラッシュが無い場合はnull）
     */
    private static String leafName(String path)
    {
        // For "/user/name" the result is "name" and for "/list/2" it is "2", the index that
        // applyDefault then parses.
        int index = path.lastIndexOf("/");
        String result;
        if (index == -1) {
            result = null;
        } else {
            result = path.substring(index+1);
        }
        return result;
    }
    
    /**
     * エラーログ出力処理。
     * <p>
     * 
     * @param level レベル（LOG_ERROR/LOG_INFORM）
     * @param message メッセージ
     */
    public void addError(int level, String message) {
        // Entries are only appended; the list is emptied by reset and at the start of each
        // validate.
        errors.add(new ErrorEntry(this, level, message));
    }


    /**
     *　変更履歴管理。
     * @param level 変更種別（CHANGES_DEFAULT/CHANGES_UPDATE）
     * @param path 変更したパス
     * @param type 型名
     * @param value 変更値
     */
    public void addChange(int level, String path, String type, Object value) {
        // Called only by applyDefault within this class, once per successful write; the list is
        // emptied by reset and at the start of each validate.
        changes.add(new ChangeEntry(this, level, path, type, value));
    }
    
    /**
     * 作業後データの取得
     * @return 作業後データ
     */
    public JSONObject getResult() {
        // Returns the validated copy with defaults applied; it is null after reset and before the
        // first validate that gets past its checks, and on an early false return it still holds an
        // earlier run's copy.
        return resultJson;
    }
}
