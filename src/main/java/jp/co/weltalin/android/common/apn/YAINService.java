/*
 * Handles two actions: a refresh that may show one promoted-app notification, and a request that
 * clears stored history. handleRefresh drives the refresh: it reads the debug extras, loads the
 * exclusion model from a file cache or a download, and stops for excluded devices or inside a
 * static throttle window. It then loads history, fetches the per-package model JSON and, after a
 * percentage draw, selects an app, fetches its icon and passes it to a NotificationHandler.
 * History is written in a finally block only when something in it changed. Static fields keep the
 * device check, throttle time and priority across intents in the same process.
 */
package jp.co.weltalin.android.common.apn;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jp.co.weltalin.android.common.JsonValidator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * インテントを処理するサービス
 */
public class YAINService extends IntentService {
	/** 動作可能な端末か */
	private static boolean supported = false;
	/**
	 * Once this is set, isSupportedDevice returns the cached supported value, so the check runs at
	 * most once per process and a later locale change does not alter its result.
	 */
	private static boolean sdkChecked = false;

	/** JSONモデル */
	private JsonValidator model = null;
	/**
	 * Set true only in refreshModel, after the exclusion model validates and its /enable value is
	 * true. While it is false, isAllowedForDevice allows every device.
	 */
	private boolean enabled = false;
	private boolean modelLoaded = false;
	/** 処理開始日時 */
	private Date startDate = null;
	/** インターバルの判定用 */
	private static Date lastCheckDate = null;

	/**
	 * Static, so isLowPriority returns the value taken from the most recent refresh intent.
	 */
	private static boolean lowPriority = false;

	private YAINLoggerIF logger;


	public static boolean isLowPriority() {
		return lowPriority;
	}

    /*************************************************************
     * 以下、インターフェース関連
     */

    /**
     * AlarmManager用インテント作成
     *
     * <br>例
     * <pre>
     * Intent intent = YAINService.createRefreshIntent(this, R.drawable.ic_launcher);
     * PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_CANCEL_CURRENT);
     * AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
     * alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), pi);
     * </pre>
     */
    public static Intent createRefreshIntent(Context context, int applicationIconResId) {
    	return createRefreshIntentWithKey(context, applicationIconResId, null);
    }

    /**
     * AlarmManager用インテント作成(キー付き)<br>
     *
     * @see #createRefreshIntent
     * @param key   キー(同じアプリ内のサービスを区別するため)
     */
    public static Intent createRefreshIntentWithKey(Context context, int applicationIconResId, String key) {
    	Intent intent = new Intent();
    	intent.putExtra("NOTIFICATION_ICON", applicationIconResId);
    	// Must equal the action string tested in onHandleIntent.
    	intent.setAction("ACTION_REFRESH_PERON");
    	intent.setClass(context.getApplicationContext(), YAINService.class);
    	// The key goes to ApnConfig rather than into the returned intent, so building an intent
    	// has a process-wide side effect.
    	ApnConfig.setTag(key);
    	return intent;
    }


    /*************************************************************
     * 以下、IntentService、Service関連
     */

    public YAINService() {
    	this("AppNotifierService");
    }

	public YAINService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unsupported devices drop every action, including the cache deletion.
		if (!isSupportedDevice()) {
			return;
		}
		// Any exception from either action is swallowed, so a failing run ends with no report.
		try {
			String action = intent.getAction();
			// An intent with a null action is ignored.
			if (action != null) {
    			if (action.equals("ACTION_REFRESH_PERON")) {
    				handleRefresh(intent);
    			} else if (action.equals("ACTION_DELETE_PERON_CACHE")) {
    				// The clear type is passed through as given and may be null.
    				String clearType = intent.getStringExtra("CLEAR_TYPE_TEXT");
    				PeronHistory.clearHistory(getApplicationContext(), clearType);
    			}
			}
		} catch (Exception e) {//NOPMD
		}
	}



    /*************************************************************
     * 以下、デバイス依存処理関連
     */

	/**
	 * ペロンが実行可能なデバイスかチェック
	 * @return 実行可能ならtrue、不可能ならfalse
	 */
	private boolean isSupportedDevice() {
		boolean supported = false;
		if (sdkChecked) {
			supported = YAINService.supported;

		} else {
			// The checked flag is set before the test, so a failed check is cached as well.
			sdkChecked = true;
			// Android2.2以下、Amazonのデバイスでは無効
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !"Amazon".equals(Build.MANUFACTURER)) {
				Locale defLocale = Locale.getDefault();
				String lang = getResources().getConfiguration().locale.getLanguage();
				String jaJP = Locale.JAPAN.getLanguage();
				String ja = Locale.JAPANESE.getLanguage();
				// Either the default locale language or the resources' configuration language must
				// be Japanese. Locale.JAPAN and Locale.JAPANESE share one language code, so the
				// two constants yield the same string.
				if (jaJP.equals(defLocale.getLanguage()) || ja.equals(lang)) {
					YAINService.supported = true;
					supported = true;
				}
			}
		}
		return supported;
	}

	/**
	 * 除外対象となる端末・キャリア(docomo、softbank、au、y!mobile)では実行しない
	 * @return 実行可能ならtrue、除外対象ならfalse
	 */
	private boolean isAllowedForDevice() {
		// Starts as allowed. Exclusion is possible only when the exclusion model is enabled, and
		// any exception during the lookup leaves the device allowed.
		boolean enabled = true;
		if (this.enabled) {
    		try {
    			JSONObject deviceList = (JSONObject) JsonValidator.getByPath(model.getResult(),
    					"/exclusion_mobilephone_list", JsonValidator.CONVERT_TYPE_OBJECT);
    			String deviceName = null;
    			// Matches only a key exactly equal to Build.MODEL; models with no matching key are
    			// never excluded.
    			Iterator<?> i = deviceList.keys();
    			String deviceKey = null;
    			while (i.hasNext()) {
    				String key = (String) i.next();
    				if (Build.MODEL.equals(key)) {
    					deviceKey = key;
    					break;
    				}
    			}

    			if (deviceKey != null) {
					JSONArray carriers = (JSONArray) deviceList.get(deviceKey);
					int carrierSize = carriers.length();
    				for (int j = 0; j < carrierSize; j++) {
    					// Each list entry is read by path, with integers converted to strings. For
    					// example, key "X" with j = 1 gives "/exclusion_mobilephone_list/X/1".
    					String propName = String.format("/exclusion_mobilephone_list/%s/%d", deviceKey, j);
    					deviceName = (String) JsonValidator.getByPath(model.getResult(), propName,
    							JsonValidator.CONVERT_TYPE_INT | JsonValidator.CONVERT_TYPE_STRING,
    							JsonValidator.CONVERT_INT_TO_STRING);
    					if (deviceName != null) {
	    					// "all" excludes the model on any carrier, and each carrier name
	    					// excludes it only when the matching ApnUtils check reports that
	    					// carrier. Unknown names are ignored, and the first exclusion ends the
	    					// loop.
	    					if (deviceName.equals("all")) {
	    						enabled = false;
	    						break;
	
	    					} else if (deviceName.equals("docomo")) {
								if (ApnUtils.isDocomo(this)) {
		    						enabled = false;
		    						break;
								}
	
	    					} else if (deviceName.equals("softbank")) {
								if (ApnUtils.isSoftbank(this)) {
		    						enabled = false;
		    						break;
								}
	
	    					} else if (deviceName.equals("au")) {
								if (ApnUtils.isKddi(this)) {
		    						enabled = false;
		    						break;
								}
	
	    					} else if (deviceName.equals("y!mobile")) {
								if (ApnUtils.isYMobile(this)) {
		    						enabled = false;
		    						break;
								}
	
	    					}
    					}
    				}
    			}
    		} catch (Exception e) {//NOPMD
    		}
		}
		return enabled;
	}


    /*************************************************************
     * 以下、通信、振り分け関連
     */

	/** 除外リストJSONの検証用定義 */
	private static final String JSON_MODEL = "{"
			+ "    \"type\"     : \"Object\" ,"
			+ "    \"required\" : true ,"
			+ "    \"objectdef\":{"
			+ "        \"enable\":{"
			+ "            \"type\"    : \"Boolean\" ,"
			+ "            \"required\": true ,"
			+ "            \"values\"  : [ true ,false ]"
			+ "        },"
			+ "        \"published_date\":{"
			+ "            \"type\"     : \"String\" ,"
			+ "            \"required\" : true ,"
			+ "            \"values\"   : [ \"$DATETIME$\" ]"
			+ "        },"
			+ "        \"interval_refresh_min\":{"
			+ "            \"type\"     : \"Integer\" ,"
			+ "            \"required\" : true ,"
			+ "            \"values\"   : [ \"$RANGE$\" ] ,"
			+ "            \"range\"    : {"
			+ "                \"min\": 0"
			+ "            }"
			+ "        },"
			+ "        \"exclusion_mobilephone_list\":{"
			+ "            \"type\"      : \"Object\" ,"
			+ "            \"required\"  : false ,"
			+ "            \"default\"   : {} ,"
			+ "            \"comobjdef\" :{"
			+ "                \"type\"     : \"Array\" ,"
			+ "                \"required\" : false ,"
			+ "                \"default\"  : [ \"all\" ] ,"
			+ "                \"arraytype\": \"String\" ,"
			+ "                \"arraydef\" :{"
			+ "                    \"type\"     : \"String\" ,"
			+ "                    \"required\" : false ,"
			+ "                    \"default\"  : [ \"all\" ] ,"
			+ "                    \"values\"   : [ \"all\" ,\"docomo\" ,\"softbank\" ,\"au\" ,\"y!mobile\" ]"
			+ "                }"
			+ "            }"
			+ "        },"
			+ "        \"exclusion_package_list\":{"
			+ "            \"type\"      : \"Object\" ,"
			+ "            \"required\"  : false ,"
			+ "            \"default\"   : {} ,"
			+ "            \"comobjdef\" :{"
			+ "                \"type\"     : \"Array\" ,"
			+ "                \"required\" : false ,"
			+ "                \"default\"  : [ \"all\" ] ,"
			+ "                \"arraytype\": \"String\" ,"
			+ "                \"arraydef\" :{"
			+ "                    \"type\"     : \"String\" ,"
			+ "                    \"required\" : false ,"
			+ "                    \"default\"  : \"all\" ,"
			+ "                    \"values\"   : [ \"$STRINGS$\" ]"
			+ "                }"
			+ "            }"
			+ "        }"
			+ "    }"
			+ "}";

	/**
	 * JSONデータを保持するオブジェクトを生成する
	 */
	private boolean refreshModel(Context appContext) {
		// Returns true only when the content validates against JSON_MODEL and its /enable value is
		// true; any exception gives false.
		boolean valid = true;
		try {
			// readCachedModel compares against startDate, so handleRefresh must set startDate
			// before calling this method.
			String jsonContent = readCachedModel();
			boolean downloaded = false;
			if (jsonContent == null) {
				jsonContent = downloadExclusionList();
				downloaded = true;
			}
			if (jsonContent == null) {
				return false;
			}

			JsonValidator newModel = new JsonValidator();
			newModel.setSource(jsonContent);
			newModel.setDefinition(JSON_MODEL);
			// When validation fails, the previously held model stays in place.
			if (newModel.validate()) {
				model = newModel;
			} else {
				valid = false;
			}

			if (valid) {
				// ダウンロードしたモデルを保存
				if (downloaded && cacheModelFiles(appContext, newModel, jsonContent)) {
				}
				// If the path yields null, unboxing throws and the catch returns false.
				valid = (Boolean) JsonValidator.getByPath(model.getResult(),
						"/enable", JsonValidator.CONVERT_TYPE_BOOLEAN | JsonValidator.CONVERT_TYPE_STRING,
						JsonValidator.CONVERT_STRING_TO_BOOLEAN);
				if (valid) {
					enabled = true;
					modelLoaded = true;
				}
			}
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * インテントの内容をもとに各種処理を実行
	 */
	private void handleRefresh(Intent intent) {
		// Stays null when debugForceCheck is set. That skips the first-boot delay test and the
		// server-time update, and makes recordLaunch store a null date.
		Date lastRefreshDate = null;
		RefreshState historyState = null;
		boolean historySave = false;

		// The logger is optional; showNotification skips logging when it is null.
		logger = (YAINLoggerIF)intent.getParcelableExtra("EXTRA_KEY_LOGGER");

		lowPriority = getBoolExtra(intent, "NOTIFICATION_LOW_PRIORITY", false);

		try {
			boolean modelEnabled;

			// These debug values come from the intent only when ApnUtils.initDebugFlag is true;
			// otherwise the defaults apply.
			boolean debugForceCheck = getDebugBooleanExtra(intent,
					"EXTRA_DEBUG_KEY_WITHOUT_CHECK", false);
			long debugCheckIntervalMsec = getDebugLongExtra(intent,
					"EXTRA_DEBUG_KEY_LAST_CHECK_MSEC", -1);

			// デバッグ用の引数判定
			boolean debugShowFlag = getDebugBooleanExtra(intent, "EXTRA_KEY_DEBUG_SHOWFLAG", false);
			boolean debugLimitCap = getDebugBooleanExtra(intent, "EXTRA_KEY_DEBUG_LIMITCAP", false);
			String debugCarrier = getDebugStringExtra(intent, "EXTRA_KEY_DEBUG_CARRIER", "");
			getDebugLongExtra(intent, "EXTRA_KEY_DEBUG_PUBLISH_DATE", Long.MIN_VALUE);

			// デバッグ情報のリセット
			DebugSettings.carrierDebugOverridden = false;
			DebugSettings.saveDebugCarrier(getApplicationContext(), debugCarrier);

			// 掲載情報のダウンロード、解析、通知、履歴作成

			Context context = getApplicationContext();
			// This one timestamp serves as startDate, as lastCheckDate, as the initial launch date
			// and as the source of the refresh-date copy.
			Date currentDate = new Date();
			// 処理開始日時の取得
			startDate = currentDate;

			// キャッシュがある場合それを使用、ない場合ダウンロードして使用
			refreshModel(context);

			// 対象外の端末は処理を終了
			if (!isAllowedForDevice()) {
				return;
			}

			// インターバルの判定
			if (!debugForceCheck) {
				// Without a debug value, the throttle is 300000 ms, i.e. five minutes between
				// checks in this process.
				if (debugCheckIntervalMsec == -1) {
					// インターバルチェック
					debugCheckIntervalMsec = 300000L;
				}
				boolean overCheck = ApnUtils.isOverTimeFromNow(
						lastCheckDate, debugCheckIntervalMsec);
				if (!overCheck) {
					// 何もせずに終了
					return;
				}
			}
			// Updated before the icon check, so a run that stops for a missing icon still starts a
			// new throttle window.
			lastCheckDate = currentDate;

			// アイコンIDの取得
			final int iconResId = intent.getIntExtra(
					"NOTIFICATION_ICON", -1);
			// -1 is the default, meaning the extra is absent.
			if (iconResId == -1) {
				ApnUtils.logError("App Iconは必須です");
				// 処理を終了
				return;
			}

			// デバッグ用のスリープ
			debugSleep(intent);

			// 履歴からモデルを生成
			historyState = PeronHistory.loadHistory(context);
			// On the first run, the current time becomes the initial launch date and history is
			// marked for saving.
			Date launchDate = historyState.getInitialLaunchDate();
			if (launchDate == null) {
				launchDate = currentDate;
				historyState.setInitialLaunchDate(launchDate);
				historySave = true;
			}

			// サーバー日時を受け取るため複製を渡す
			if (!debugForceCheck) {
				// A separate copy lets fetchModelJson overwrite it in place with the server time
				// without touching currentDate.
				lastRefreshDate = (Date) currentDate.clone();
			}
			// A null result ends the run; history is still saved if the initial launch date was
			// just set.
			String jsonData = fetchModelJson(intent, historyState, lastRefreshDate);
			if (jsonData == null) {
				return;
			}

			YAINModel objModel = PeronJsonParser.parseModel(jsonData, model,
					modelLoaded);
			// モデルが空なら終了
			if (isEmptyModel(objModel)) {
				ApnUtils.logError("モデルが空です。(jsonの解析に失敗した可能性があります)");
				return;
			}

			// 有効判定
			modelEnabled = Boolean.parseBoolean(objModel.getEnabled());
			historyState.setEnabled(modelEnabled);
			// サーバーから取得したインターバルをセット
			historyState.setIntervalRefreshMin( objModel.getIntervalRefreshMin() );
			historyState.setIntervalPeronMin( objModel.getIntervalPeronMin() );
			// This compares references, and lastRefreshDate is either null or a clone, so history
			// is always marked for saving from this point.
			if (lastRefreshDate != currentDate) {
				historySave = true;
			}

            if (modelEnabled) {
				// 表示確率の取得
				int percent = objModel.getPercent();
				// debugShowFlag bypasses the percentage draw.
				boolean debugLottery = debugShowFlag || ApnUtils.nextRandomInt(100) < percent;
				if (debugLottery) {
					YAINModel.AppInfo appInfo = selectAppInfo(objModel,
							historyState,
							debugForceCheck ? null : lastRefreshDate,
							launchDate);
					if (appInfo != null) {
						loadAppIcon(appInfo);
						// デバッグ用にLimitCapを上書き
						if (debugLimitCap) {
							appInfo.setLimitCap("2147483647");
						}
						// The launch is recorded only when the handler reports a shown
						// notification.
						boolean sendShow = showNotification(intent, iconResId,
								appInfo, historyState, lastRefreshDate);
						if (sendShow) {
							historyState.recordLaunch(objModel, appInfo, lastRefreshDate);
							historySave = true;
						}
					}
				}
			}

		}
		finally {
			// historySave is set only after loadHistory, so historyState is non-null whenever it
			// is saved, including on early returns.
			if (historySave) {
				PeronHistory.saveHistory(getApplicationContext(), historyState);
			}
		}
	}

	/**
	 * 表示制限や履歴をもとに表示するアプリ情報を選択
	 * @param objModel IN:all モデル
	 * @param historyState IN:all 履歴
	 * @param lastRefreshDate
	 * @param launchDate
	 * @return (null or 選択されたアプリ情報)
	 */
	public YAINModel.AppInfo selectAppInfo(YAINModel objModel,
			RefreshState historyState,
			Date lastRefreshDate, Date launchDate) {
		// 表示制限日時のチェック
		boolean selectable = true;
		// The first-boot delay sets the earliest refresh time that may show an app. A delay of 0
		// becomes -10, giving a limit of launch time minus 10 minutes and 1 ms. A delay of 30
		// gives launch plus 30 minutes minus 1 ms.
		int delayMin = objModel.getDelayFromFirstbootMin();
		if (delayMin == 0) {
			// デフォルトは10分余裕をもたせる
			delayMin -= 10;
		}
		Date reviseLimitDate = new Date(
				launchDate.getTime() + (long)delayMin * 60 * 1000 - 1);
		// A null date, as with a forced check, leaves selection allowed.
		if (lastRefreshDate != null) {
			selectable = lastRefreshDate.after(reviseLimitDate);
		}

		YAINModel.AppInfo appInfo = null;
		if (selectable) {
			// 通常モデルの"published_date"で判断
			String normalModelId = historyState.getNormalModelId();
			String objModelId = objModel.getPublishedDate();
			if (normalModelId != null && objModelId.equals(normalModelId) ) {
				appInfo = objModel.selectAppInfo( getApplicationContext() );
				if (shouldNotify(appInfo, historyState, lastRefreshDate)) {
					return appInfo;
				}
			} else {
				appInfo = objModel.selectAppInfo( getApplicationContext() );
				if (shouldNotify(appInfo, historyState, lastRefreshDate)) {
					return appInfo;
				}
			}
			// Reached when shouldNotify rejects the chosen app.
			appInfo = null;
		} else {
			appInfo = null;
		}
		return appInfo;
	}

	/** 値が無ければデフォルト値を返す */
	private String getStringExtraOr(Intent intent, String name, String defValue) {
		String value = intent.getStringExtra(name);
		return (value != null) ? value : defValue;
	}

	/** boolデータ取得 */
	private boolean getBoolExtra(Intent intent, String name,
			boolean defValue) {
		return intent.getBooleanExtra(name, defValue);
	}

	/** @return DebugFlagがtrueの場合、インテントの値(無ければ引数のデフォルト値)。DebugFlagがfalseの場合、引数のデフォルト値。 */
	private String getDebugStringExtra(Intent intent, String name, String defValue) {
		String value = defValue;
		// initDebugFlag is called again on every debug extra read.
		if (ApnUtils.initDebugFlag(getApplicationContext())) {
			String intentValue = intent.getStringExtra(name);
			if (intentValue != null) {
				value = intentValue;
			}
		}
		return value;
	}

	/** @return DebugFlagがtrueの場合、インテントの値。DebugFlagがfalseの場合、引数のデフォルト値。 */
	private Uri getDebugUriExtra(Intent intent, String name, Uri defValue) {
		Uri value = defValue;
		if (ApnUtils.initDebugFlag(getApplicationContext())) {
			// When debug is on, a missing extra yields null rather than defValue.
			value = intent.getParcelableExtra(name);
		}
		return value;
	}

	/** boolデータ取得 */
	private boolean getDebugBooleanExtra(Intent intent, String name,
			boolean defValue) {
		boolean value = defValue;
		if (ApnUtils.initDebugFlag(getApplicationContext())) {
			value = intent.getBooleanExtra(name, defValue);
		}
		return value;
	}

	/** long型データ取得 */
	private long getDebugLongExtra(Intent intent, String name,
			long defValue) {
		long value = defValue;
		if (ApnUtils.initDebugFlag(getApplicationContext())) {
			value = intent.getLongExtra(name, defValue);
		}
		return value;
	}

	/**
	 * ファイルに保存された共通Jsonモデルを参照し<br>
	 *   存在&&有効期限切れでなければ取得して返却<br>
	 *   存在しないor有効期限切れの場合 null を返却する
	 */
	private String readCachedModel() {
		String jsonContent = null;
        // These names must match the files written by cacheModelFiles.
        final String backPathName = "ab_peron__back_list.json";
        final String backExpirePathName = "ab_peron__back_list_expire.json";
		try {
			// The expiry file is read first. A missing file throws FileNotFoundException and the
			// method returns null, so the caller downloads instead.
			String expireDateText = PeronFileUtil.readStreamToString(
					openFileInput(backExpirePathName) );
			if (expireDateText != null) {
				Date expireDate = ApnUtils.parseDate(expireDateText);
				// Cached content is used only while startDate is before the stored expiry.
				if (expireDate != null && startDate.before(expireDate)) {
					jsonContent = PeronFileUtil.readStreamToString( openFileInput(backPathName) );
				}
			}
		} catch (FileNotFoundException e) {//NOPMD
		}
		return jsonContent;
	}

	/**
	 * 取得した除外リストを有効期限付きで保存
	 * @return 保存に成功したらtrue
	 */
	private boolean cacheModelFiles(Context appContext, JsonValidator objModel, String jsonContent) {
		String filePath = appContext.getFilesDir().getPath() + "/ab_peron__back_list.json";
		String retryFilePath = appContext.getFilesDir().getPath()
				+ "/ab_peron__back_list_expire.json";
		File fileTemp = new File(filePath + ".tmp");
		File retryTemp = new File(retryFilePath + ".tmp");
		File fileTarget = new File(filePath);
		File retryTarget = new File(retryFilePath);

		// 事前掃除
		fileTemp.delete();
		// Removing the targets too means a failed write leaves no cache, so the next run downloads
		// again.
		retryTemp.delete();
		fileTarget.delete();
		retryTarget.delete();

		boolean finished = false;
		try {
			// Reads from the field model, which refreshModel has just set to this validated
			// content; the schema requires a value of at least 0.
			Integer refreshMin = (Integer) JsonValidator.getByPath(model.getResult(),
					"/interval_refresh_min", JsonValidator.CONVERT_TYPE_INT | JsonValidator.CONVERT_TYPE_STRING,
					JsonValidator.CONVERT_STRING_TO_INT);
			// 期限を計算して保存
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			// For example, startDate 10:00 with an interval of 60 gives an expiry of 11:00, so
			// runs starting before 11:00 reuse the cache.
			cal.add(Calendar.MINUTE, refreshMin);
			String retryDateText = ApnUtils.formatDate(cal.getTime());
			// The steps short-circuit in order, and the expiry file is renamed into place last. An
			// interrupted write therefore never leaves an expiry without its content, and
			// readCachedModel treats a missing expiry as no cache.
			finished = PeronFileUtil.writeFile(fileTemp, jsonContent)
					&& PeronFileUtil.writeFile(retryTemp, retryDateText)
					&& PeronFileUtil.renameFile(fileTemp, fileTarget)
					&& PeronFileUtil.renameFile(retryTemp, retryTarget);
		} catch (Exception e) {//NOPMD
		}
		// 失敗時の事後掃除
		if (!finished) {
			// On failure, partial and final files are removed alike.
			fileTemp.delete();
			retryTemp.delete();
			fileTarget.delete();
			retryTarget.delete();
		}
		return finished;
	}

	/**
	 * 実際のNotificationの生成、通知処理<br>
	 * * インテントから送信ハンドラを取得
	 * @return true 通知処理成功, false 通知処理エラー
	 */
    private boolean showNotification(Intent intent, int iconResId,
            YAINModel.AppInfo appInfo,
            RefreshState historyState,
            Date refreshDate) {
    	boolean shown = false;

    	NotificationHandler sender = findSender(intent);

    	String packageName = appInfo.getPackageName();
    	// The notification ID is resolved from the intent together with the package name.
    	int notificationSequenceId = NotificationHandlerRegistry.resolveNotificationId(intent, packageName);
		ComponentName launchActivity = (ComponentName) intent.getExtras().getParcelable(
				"EXTRA_LAUNCH_ACTIVITY_NAME");
		// The handler runs before the package check, so with an empty package name it is still
		// invoked, but the display is not counted.
		if (sender != null &&
				sender.handle(notificationSequenceId, getApplicationContext(), iconResId, appInfo, intent, launchActivity) &&
    			packageName != null && packageName.length() > 0) {

			Date executionDate = refreshDate;
			if (executionDate == null) {
				executionDate = new Date();
			}

			// Logs event type 1 with the package and item name when a logger was supplied.
			if (logger != null) {
				String launchApp = appInfo.getIconLabel(getApplicationContext());
                HashMap<String, String> param = new HashMap<String, String>() ;
                param.put("eventId", "1");
                param.put("package", appInfo.getPackageName());
                param.put("itemId", appInfo.getName());
                logger.log(getApplicationContext(), 1, param) ;

			}

			// 履歴に追加
			// 表示回数を保存
			int count = PeronHistory.loadInt(getApplicationContext(), appInfo.getKey());
			PeronHistory.saveInt(getApplicationContext(), appInfo.getKey(), count + 1);

			shown = true;
		}
    	return shown;
    }

	/**
	 * 使用する送信ハンドラを取得
	 */
    private NotificationHandler findSender(Intent intent) {
    	// 送信ハンドラの取得
		String senderKey = getStringExtraOr(intent, "EXTRA_KEY_NOTIFICATION_SENDER_KEY", null);
		String senderClass = getStringExtraOr(intent, "EXTRA_KEY_NOTIFICATION_SENDER_CLASSNAME", null);

		NotificationHandler sender = null;
		// Both extras are needed to pick a custom handler; if either is missing, the default
		// handler is used.
		if (senderKey == null || senderClass == null) {
			// キーがなければデフォルトハンドラを使う
		} else {
			// The class name is registered under the key on first use, and later intents with the
			// same key reuse it. A failed registration falls back to the default handler.
			if (NotificationHandlerRegistry.hasHandler(senderKey)
					|| NotificationHandlerRegistry.registerHandler(senderKey, senderClass)) {
				sender = NotificationHandlerRegistry.getHandler(senderKey);
			}
		}
		if (sender == null) {
			sender = NotificationHandlerRegistry.getDefaultHandler();
		}
		return sender;
    }

	/** 除外リストのURL */
	private static final String EXCLUSION_LIST_URL = "http://static.example/dl/apn/android/exclusion_list.json";

	/**
	 * 除外リストのJsonを取得
	 */
	private String downloadExclusionList() {
		String jsonContent = null;
		HttpFetcher httpFetcher = new HttpFetcher();
		HttpResponse response = httpFetcher.fetch(EXCLUSION_LIST_URL);
		// A null response gives null, and refreshModel then reports failure.
		if (response != null) {
			jsonContent = PeronFileUtil.readEntityToString(response.getEntity());
		}
		return jsonContent;
	}

	/**
	 * パッケージごとのJsonの取得先
	 */
	private String buildModelUrl() {
		// The default per-package model location is built from this app's package name; an intent
		// extra can replace it.
		return "http://static.example/dl/apn/android/ab_" + getPackageName() + ".json";
	}

	/**
	 * JsonのModelを取得<br>
	 * @param refreshDate サーバーから取得した時刻を格納(nullなら格納しない)
	 * @return Jsonデータ
	 */
    private String fetchModelJson(Intent intent, RefreshState historyState, Date refreshDate) {
    	String data = null;
		Date currentDate = new Date();
		Date refreshed = null;
		// Sources are tried in order: asset file, then content URI, then network. The first two
		// come only from debug extras.
		String assetFileName = getDebugStringExtra(intent, "EXTRA_KEY_USE_ASSETS_JSON_FILENAME", null);
		Uri contentUri = getDebugUriExtra(intent, "EXTRA_KEY_USE_LOCAL_JSON", null);
		if (assetFileName != null) {
			data = PeronFileUtil.readAssetText(getApplicationContext(), assetFileName);
			// Asset data is stamped as fetched 300000 ms (five minutes) ahead of now.
			refreshed = new Date(currentDate.getTime()
					+ 300000L);

		} else if (contentUri != null) {
        	try {
        		// A content URI sets no refreshed time, so the refresh date is left unchanged.
        		data = PeronFileUtil.readStreamToString( getContentResolver().openInputStream(contentUri) );
        	} catch (Exception e) {
        		e.printStackTrace();
        	}

		} else if (NetworkChecker.isOnline(this)) {
	    	// デバッグ時は常に通信
	    	boolean networkCheck = getDebugBooleanExtra(intent,
	    			"EXTRA_KEY_LOCK_PERIOD_MSEC", false);
			// Fetches when the debug extra is set, when history is absent, or when the refresh
			// interval has elapsed.
			if (networkCheck || historyState == null || historyState.isIntervalElapsed()) {
				// 掲載情報のリスト取得
				HttpFetcher httpFetcher = new HttpFetcher();
				HttpResponse response = httpFetcher.fetch(getStringExtraOr(intent,
						"EXTRA_KEY_URL_APP_NOTIFIER", buildModelUrl()));
				if (response != null) {
					// サーバ現在時刻Headerから取得
					Header dateHeader = response.getFirstHeader("Date");
					boolean hasDate = false;
					if (dateHeader != null) {
						refreshed = ApnUtils.parseDate(
								dateHeader.getValue());
						if (refreshed == null) {
							ApnUtils.logError("サーバーのDateフィールドの解析に失敗しました。");
						} else {
							hasDate = true;
						}
					}

					// 日時が正常に取得できない場合はデータを使わない
					if (hasDate) {
						data = PeronFileUtil.readEntityToString(response.getEntity());
						try {
							PeronFileUtil.writeString(openFileOutput(
									"ab_peron__app__model.json", MODE_PRIVATE), data);
						} catch (FileNotFoundException e) {
							ApnUtils.logError("jsonの保存に失敗しました。");
						}
					}
				}
			} else if (historyState.isEnabled()) {
				try {
					data = PeronFileUtil.readStreamToString( openFileInput(
							"ab_peron__app__model.json") );
				} catch (FileNotFoundException e) {//NOPMD
				}
			}
		}
		// デバッグ用情報
		ApnUtils.debugLog("サーバー側の日時を設定項目をチェック");

		// Overwrites the caller's Date in place and stores it as the last refresh; nothing changes
		// when no time was obtained.
		if (refreshDate != null && refreshed != null) {
			refreshDate.setTime(refreshed.getTime());
			historyState.setLastRefreshDateOrNow(refreshDate);
		}
		return data;
    }

    /** 前回の表示からインターバルが経過しているか */
	private boolean shouldNotify(YAINModel.AppInfo appInfo, RefreshState historyState, Date refreshDate) {
		boolean allow = false;
		long attentionIntervalMin = historyState.getIntervalPeronMin();

		allow = true;
		if (historyState != null) {
			boolean allowAlways, allowNormal;
			// Both the always slot and the normal slot must be older than the interval. For
			// example, a 5-minute interval gives 300000 ms for each test.
			allowAlways = ApnUtils.isOverTime(refreshDate, historyState.getAlwaysLastPeronDate(),
					attentionIntervalMin * 60l * 1000l);
			allow = allowAlways;
			if (allow) {
				allowNormal = ApnUtils.isOverTime(refreshDate, historyState.getNormalLastPeronDate(),
						attentionIntervalMin * 60l * 1000l);
				if (!allowNormal) {
					allow = false;
				}
			}
		}
		return allow;
	}

	/**
	 * Treats a null model the same as an empty one.
	 */
	private boolean isEmptyModel(YAINModel anbModel) {
		return anbModel == null || anbModel.isEmpty();
	}

    /**
     * 画面密度に応じたアイコンを取得して保存
     * @param appInfo IN アプリ情報
     */
	private void loadAppIcon(YAINModel.AppInfo appInfo) {
		Context context = getApplicationContext();
		String iconResPath = null;
		// Density picks the icon size: low and medium 48, TV and high 72, xhigh 96, xxhigh 144,
		// xxxhigh 192.
		int density = ApnUtils.getDensityDpi(context);
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			iconResPath = PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl48() );
			break;
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
			iconResPath = PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl72() );
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			iconResPath = PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl96() );
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			iconResPath = PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl144() );
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			iconResPath = PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl192() );
			break;
		default:
			break;
		}
		// When the density is not listed or its download fails, sizes are tried from largest down,
		// stopping at the first success. 48 is tried only after the other four all fail.
		if (iconResPath == null) {

			// 大きいサイズから順に取得できるものを探す
			if ((PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl192() ) == null)
					&& (PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl144() ) == null)
					&& (PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl96() ) == null)
					&& (PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl72() ) == null)
			) {

				// 最後に48x48を取得
				PeronFileUtil.downloadAndSave( context, appInfo.getImageUrl48() );
			}
		}
	}

	/**
	 * デバッグ用のsleepを入れる
	 */
	private void debugSleep(Intent intent) {
		//外部からパラメータで渡される通信開始を遅らせるミリ秒数(デバッグ用)
		long lockTestSleepMsec = getDebugLongExtra(intent,
				"EXTRA_DEBUG_KEY_LOCK_TEST_SLEEP_MSEC", 0);
		// Zero or negative values skip the sleep, and an interrupted sleep is ignored.
		if (lockTestSleepMsec > 0) {
			try {
				Thread.sleep(lockTestSleepMsec);
			} catch (Exception e) {//NOPMD
			}
		}
	}

}
