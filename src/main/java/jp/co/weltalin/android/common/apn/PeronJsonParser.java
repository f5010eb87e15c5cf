/*
 * Turns a JSON text into a YAINModel. Top-level settings are copied as strings, and each entry of
 * app_info_items becomes an AppInfo unless it is malformed or excluded for this device model. A
 * missing published_date, or any other throw while reading the top level, returns null for the
 * whole model, while a bad item is only dropped. Exclusion reads /exclusion_package_list from the
 * JsonValidator's result, not from dataSource.
 */
package jp.co.weltalin.android.common.apn;

import android.os.Build;

import java.util.Iterator;

import jp.co.weltalin.android.common.JsonValidator;
import jp.co.weltalin.android.common.apn.YAINModel.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeronJsonParser {

    /**
     * With checkExclusion false, every well-formed item is kept and jsonValidator is never read.
     */
    public static YAINModel parseModel(String dataSource, JsonValidator jsonValidator,
            boolean checkExclusion) {
        YAINModel peron = new YAINModel();
        try {
            JSONObject json = new JSONObject(dataSource);
            // required
            String publishDate = getRequiredString(json, "published_date", true);
            // optional
            String enable = getOptionalString(json, "enable");
            String intervalRefreshMin = getOptionalString(json, "interval_refresh_min");
            String intervalPeronMin = getOptionalString(json, "interval_peron_min");
            String delayFromFirstbootMin = getOptionalString(json, "delay_from_firstboot_min");
            String percent = getOptionalString(json, "percentage");
            getOptionalString(json, "carrier"); 
            peron.setPublishedDate(publishDate);
            peron.setEnabled(enable);
            peron.setIntervalRefreshMin(intervalRefreshMin);
            peron.setIntervalPeronMin(intervalPeronMin);
            peron.setDelayFromFirstbootMin(delayFromFirstbootMin);
            peron.setPercent(percent);
            // A missing or null app_info_items yields a model with no items.
            if (json.has("app_info_items")) {
                JSONArray array = getOptionalArray(json, "app_info_items");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        // An entry that is not a JSON object throws ClassCastException, which the
                        // outer catch turns into a null model rather than a skipped item.
                        JSONObject obj = (JSONObject) (array.get(i));
                        // parseAppInfo returns null for a bad item; such items are skipped.
                        YAINModel.AppInfo info = parseAppInfo(obj);
                        boolean notExcluded = isNotExcluded(info, jsonValidator, checkExclusion);
                        if (info != null && notExcluded) {
                            peron.addAppInfo(info);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ApnUtils.logError("JSONの解析に失敗しました。\n" + peron);
            peron = null; // 渡さない 
        }
        return peron;
    }
    
    /**
     * Returns null when name, package, title or content is absent, when all five image URLs are
     * missing, or when neither weight nor probability is given. Every other field is optional and
     * may be null.
     */
    private static AppInfo parseAppInfo(JSONObject obj) {
        AppInfo info = null;
        try {
            String name = getRequiredString(obj, "name", true);
            String packageName = getRequiredString(obj, "package", true);
            String marketUri = getOptionalString(obj, "uri");
            String imageurl48 = getOptionalString(obj, "imageurl48");
            String imageurl72 = getOptionalString(obj, "imageurl72");
            String imageurl96 = getOptionalString(obj, "imageurl96");
            String imageurl144 = getOptionalString(obj, "imageurl144");
            String imageurl192 = getOptionalString(obj, "imageurl192");
            // One image size is enough; for example, an item with only imageurl96 set is kept.
            if (imageurl48 == null && imageurl72 == null && imageurl96 == null
                    && imageurl144 == null && imageurl192 == null) {
                throw new PeronParseException(); // imageurlがひとつも存在しない場合
            }
            String notificationTitle = getOptionalString(obj, "notification_title");
            String notificationTicker = getOptionalString(obj, "notification_ticker");
            String notificationContent = getOptionalString(obj, "notification_content");
            String title = getRequiredString(obj, "title", true);
            String content = getRequiredString(obj, "content", true);
            String yesMessage = getOptionalString(obj, "yes_message");
            String noMessage = getOptionalString(obj, "no_message");
            String startDate = getOptionalString(obj, "start_date");
            String endDate = getOptionalString(obj, "end_date");
            String minOs = getOptionalString(obj, "min_os");
            String maxOs = getOptionalString(obj, "max_os");
            String probability = getOptionalString(obj, "weight");
            // weight wins over probability. {"weight":"3","probability":"5"} gives "3",
            // {"probability":"5"} alone gives "5", and neither throws, which drops the item.
            if (probability == null) {
                probability = getRequiredString(obj, "probability", true);
            }
            String referrerParam = getOptionalString(obj, "find_install_app");
            String limitCap = getOptionalString(obj, "limit_cap");
            String resetLimitCap = getOptionalString(obj, "reset_limit_cap");
            String carrier = getOptionalString(obj, "carrier");
            String priority = getOptionalString(obj, "priority");
            info = new AppInfo();
            info.setName(name);
            info.setPackageName(packageName);
            info.setMarketUrl(marketUri);
            info.setImageUrl48(imageurl48);
            info.setImageUrl72(imageurl72);
            info.setImageUrl96(imageurl96);
            info.setImageUrl144(imageurl144);
            info.setImageUrl192(imageurl192);
            info.setNotificationTitle(notificationTitle);
            info.setNotificationTicker(notificationTicker);
            info.setNotificationContent(notificationContent);
            info.setTitle(title);
            info.setContent(content);
            info.setYesMessage(yesMessage);
            info.setNoMessage(noMessage);
            info.setStartDate(startDate);
            info.setEndDate(endDate);
            info.setMinOs(minOs);
            info.setMaxOs(maxOs);
            info.setProbability(probability);
            info.setReferrerParam(referrerParam);
            info.setLimitCap(limitCap);
            info.setResetLimitCap(resetLimitCap);
            info.setCarrier(carrier);
            info.setPriority(priority);
        } catch (PeronParseException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    /**
     * isNull is true for a missing key as well as an explicit null, so both give null. Any other
     * value comes back as a string through getString.
     */
    private static String getOptionalString(JSONObject source, String key) throws JSONException {
        if (source.isNull(key) || !source.has(key)) {
            return null;
        }
        return source.getString(key);
    }

    /**
     * Only an absent key throws, and only when throwException is true. A key present with value
     * null returns null, so a required field can still end up null.
     */
    private static String getRequiredString(JSONObject source, String key, boolean throwException)
            throws PeronParseException, JSONException {
        String string = null;
        if (source.has(key)) {
            string = getOptionalString(source, key);
        } else if (throwException) {
            throw new PeronParseException();
        }
        return string;
    }

    private static JSONArray getOptionalArray(JSONObject source, String key) throws JSONException {
        if (source.isNull(key) || !source.has(key)) {
            return null;
        }
        return source.getJSONArray(key);
    }

    /**
     * Returns false only when checkExclusion is set, the exclusion list exists, it has a key equal
     * to Build.MODEL, and that key's array holds "all" or this item's package name. In every other
     * case, including any exception, it returns true.
     */
    @SuppressWarnings("rawtypes")
    private static boolean isNotExcluded(AppInfo info, JsonValidator jsonValidator, boolean checkExclusion) {
        if (checkExclusion && info != null) {
            try {
                String expath = "/exclusion_package_list";
                // A value at that path that is not a JSONObject throws ClassCastException, which
                // is caught below, so the item is kept.
                JSONObject exclusionList = (JSONObject) JsonValidator.getByPath(jsonValidator.getResult(), expath,
                        JsonValidator.CONVERT_TYPE_OBJECT);
                if (exclusionList != null) {
                    Iterator keys = exclusionList.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Example: given {"ModelX":["com.a.b"]} on a device whose Build.MODEL is
                        // "ModelX", an item for com.a.b is excluded and one for com.c.d is kept.
                        // On any other model, both are kept.
                        if (Build.MODEL.equals(key)) {
                            // arrayの中調べる
                            JSONArray array = (JSONArray) exclusionList.get(key);
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                // Each element is reread by index through getByPath, and a null
                                // result is skipped.
                                String path = String.format("/exclusion_package_list/%s/%d", key, i);
                                String excludePackageName = (String) JsonValidator.getByPath(
                                        jsonValidator.getResult(), path,
                                        JsonValidator.CONVERT_TYPE_INT | JsonValidator.CONVERT_TYPE_STRING,
                                        JsonValidator.CONVERT_INT_TO_STRING);
                                if (excludePackageName != null) {
                                    if (excludePackageName.equals("all")) {
                                        return false; // すべて除外
                                    } else if (excludePackageName.equals(info.getPackageName())) {
                                        // ここにパッケージ名が含まれれば除外
                                        return false;
                                    }
                                }
                            }
                            // Stops after the key for this model, since no other key can match.
                            break;
                        }
                    }
                    return true; // リストへの登録がない場合は含まれていない
                }
            } catch (Exception ignore) {
            }
        }
        return true; // 例外発生時や未指定の時は有効とする
    }
}
