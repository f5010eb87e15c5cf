/*
 * Holds a campaign configuration whose values are kept as raw strings and parsed on read, falling
 * back to defaults or clamped ranges when a value is null or not a number. Entries of the nested
 * AppInfo type are added with addAppInfo. selectAppInfo filters them through AppInfo.isEligible,
 * keeps only the highest-priority survivors with nonzero probability, and draws one at random
 * weighted by probability. AppInfo carries the texts, icon URLs, date range, OS range, carrier,
 * limit and referrer settings for one entry, and is Parcelable so it can be written to and read
 * from a Parcel. Eligibility checks read installed packages, the current time, the SDK level and a
 * stored per-entry count, and may reset that count.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * YAINのモデルクラス。
 */
public class YAINModel  {
	/** 乱数. */
	private static final Random random = new Random();	
	/** 公開時刻. */
	private String publishedDate;
	/** 有効か. */
	private String enabled = null;
	/** アプリリストの情報取得間隔（分）. */
	private String intervalRefreshMin;
	/** アプリリストの表示間隔（分）. */
	private String intervalPeronMin;
	/** アプリのリスト. */
	private List appInfos = new ArrayList();
	/** 常にダウンロードするアプリ. */
	private AppInfo alwaysAppInfo = null;
	/** 初回起動から表示を始めるまでの分数*/
	private String delayFromFirstbootMin;
	/** パーセント値　*/
	private String percent;
	
	/**
	 * 公開時刻取得
	 * @return 公開時刻
	 */
	public String getPublishedDate() {
		return publishedDate;
	}
	/**
	 * 公開時刻設定
	 * @param publishDate 公開時刻
	 */
	public void setPublishedDate(String publishDate) {
		this.publishedDate = publishDate;
	}
	/**
	 * Returns the raw string as set, null by default; no parsing or defaulting is done for this
	 * value.
	 */
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	/**
	 * Setters here store the raw text without validation; parsing and range rules apply only in
	 * the matching getters.
	 */
	public void setIntervalRefreshMin(String intervalRefreshMin) {
		this.intervalRefreshMin = intervalRefreshMin;
	}
	public void setIntervalPeronMin(String intervalPeronMin) {
		this.intervalPeronMin = intervalPeronMin;
	}
	public int getDelayFromFirstbootMin() {
		// Null or unparseable text gives 0, and unlike the interval getters there is no lower
		// bound, so "-10" comes back as -10.
		int result=0;
		try{
			if(this.delayFromFirstbootMin!=null){
				result = Integer.parseInt(this.delayFromFirstbootMin);
			}
		}catch(NumberFormatException ignored){}
		return result;
	}
	

	public void setDelayFromFirstbootMin(String delayFromFirstbootMin) {
		this.delayFromFirstbootMin = delayFromFirstbootMin;
	}
	public void setPercent(String per) {
		this.percent = per;
	}
	
	public int getPercent(){
		// Reads the stored percent as a value from 0 to 100. Null or unparseable text gives 100,
		// because Integer.parseInt throws on null and the catch keeps the default. A negative
		// value gives 0, and a value above 100 skips both branches and also gives 100, so "150"
		// yields 100 and "-5" yields 0.
		int result=100;
		try{
			int tmp = Integer.parseInt(percent);
			if(tmp<0){
				result=0;
			}
			else if(tmp<=100){
				result=tmp;
			}
		}catch(Exception e){}
		return result;
	}
	
	
	/**
	 * アプリリスト情報取得間隔（分）取得
	 * @return アプリリスト情報取得間隔
	 */
	public int getIntervalRefreshMin() {
		// Defaults to 60 when unset or unparseable, and the return clamps any smaller value up to
		// 60, so "30" gives 60 while "90" gives 90.
		int result=60;
		try{
			if(this.intervalRefreshMin!=null){
				result = Integer.parseInt(this.intervalRefreshMin);
			}
		}catch(NumberFormatException ignored){}
		return result < 60 ? 60 : result;
	}
	
	/**
	 * アプリリスト表示間隔（分）
	 * @return アプリリスト表示間隔
	 */
	public int getIntervalPeronMin() {
		// Same pattern with a floor of 5 minutes: null, "abc" or "2" all give 5, while "10" gives
		// 10.
		int result=5;
		try{
			if(this.intervalPeronMin!=null){
				result = Integer.parseInt(this.intervalPeronMin);
			}
		}catch(NumberFormatException ignored){}
		return result < 5 ? 5 : result;
	}
	
	
	
	/**
	 * アプリケーション情報から、適切な要素を選択します。
	 * @param context Contextインスタンス
	 * @return 選択されたアプリケーション要素
	 */
	public AppInfo selectAppInfo(Context context) {
		// Stays null when the list is empty or no entry survives the filters, so callers must
		// handle a null result.
		AppInfo appinfo = null;

		if (!this.appInfos.isEmpty()) {
			final List app = new ArrayList();
			final int n = this.appInfos.size();
			// Starting at -1 lets an entry with priority 0, the value for an unset or unparseable
			// priority, open the first group. An entry whose parsed priority is below -1 never
			// joins any group.
			int priority = -1;
			int allpercent = 0;
			// しきい値の計算
			for (int i = 0; i < n; i++) {
				final AppInfo appInfo = (AppInfo)this.appInfos.get(i);
				// Zero-probability entries are skipped before isEligible runs, so isWithinLimit
				// never resets their stored counts.
				if (appInfo.getProbabilityValue() == 0) {
					continue;
				}
				// 足切り
				if(appInfo.isEligible(context)==false){
					continue;
				}
				// A higher priority discards the group gathered so far and restarts the weight
				// total; an equal priority adds to both. After the scan, app holds only the
				// top-priority eligible entries and allpercent is their summed probability.
				if (priority < appInfo.getPriorityValue()) {
					priority = appInfo.getPriorityValue();
					allpercent = appInfo.getProbabilityValue();
					app.clear();
					app.add(appInfo);
				} else if(priority == appInfo.getPriorityValue()) {
					allpercent += appInfo.getProbabilityValue();
					app.add(appInfo);
				}
			}
			// The draw consumes selector from the front of the group. With B weighing 20 and C
			// weighing 60, allpercent is 80. A selector of 25 fails 25 < 20 and drops to 5, then
			// passes 5 < 60 and picks C, while a selector of 10 picks B.
			if (app.size() > 0) {
				// 確率に応じて抽選
				int selector = ApnUtils.nextRandomInt(allpercent);
				int percent = 0;
				// If selector is never below an entry's weight, the loop runs out and the last
				// entry in the group is returned.
				for (int i = 0; i < app.size(); i++) {
					appinfo = (AppInfo)app.get(i);
					percent = appinfo.getProbabilityValue();
					if (selector < percent) {
						break;
					}
					selector -= percent;
				}				
			}
		}
		return appinfo;
	}
	/**
	 * アプリケーション要素を追加します。
	 * @param appInfo アプリケーション要素
	 */
	public void addAppInfo(AppInfo appInfo) {
		// There is no null or duplicate check, so the same AppInfo added twice counts twice in the
		// weighted draw.
		this.appInfos.add(appInfo);
	}
	/**
	 * アプリケーション要素があるか。
	 * @return true:ない場合
	 */
	public boolean isEmpty() {
		// This test does not check eligibility, so a model that is not empty can still make
		// selectAppInfo return null.
		return this.appInfos.isEmpty() && this.alwaysAppInfo == null;
	} 
	/*
	 * (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the four top-level raw strings, then each entry's own toString under its index,
		// then alwaysAppInfo when set; delayFromFirstbootMin and percent are not printed.
		final StringBuilder builder = new StringBuilder(4096);
		
		builder.append("  PublishedDate: " + this.publishedDate + "\n");
		builder.append("  Enabled: " + this.enabled + "\n");
		builder.append("  IntervalRefreshMin: " + this.intervalRefreshMin + "\n");
		builder.append("  IntervalPeronMin: " + this.intervalPeronMin + "\n");
		
		for (int i = 0; i < this.appInfos.size(); i++) {
			final AppInfo appinfo = (AppInfo)this.appInfos.get(i);
			builder.append("  AppInfo (" + i + ")\n");
			builder.append(appinfo.toString());
		}
		if (this.alwaysAppInfo != null) {
			builder.append("  AppInfoAlways: \n");
			builder.append(this.alwaysAppInfo.toString());
		}

		return builder.toString();
	}	
	// class ======================================
	/**
	 * アプリケーション情報格納用クラスです。
	 */
	public static class AppInfo implements Parcelable{
		/** 名前. */
		private String name;
		/** パッケージ名. */
		private String packageName;
		/** マーケットのURL. */
		private String marketUrl;
		/** アイコン画像のURL48x48. */
		private String imageUrl48;
		/** アイコン画像のURL72x72. */
		private String imageUrl72;
		/** アイコン画像のURL96x96. */
		private String imageUrl96;	
		/** アイコン画像のURL144x144. */
		private String imageUrl144;
		/** アイコン画像のURL192x192. */
		private String imageUrl192;
		/** ノーティフィケーションのタイトル. */
		private String notificationTitle;
		/** ノーティフィケーションのティッカー. */
		private String notificationTicker;
		/** ノーティフィケーションの本文. */
		private String notificationContent;
		/** ダイアログのタイトル. */
		private String title;
		/** ダイアログの本文. */
		private String content;
		/** ダイアログの肯定メッセージ（DownLoad）. */
		private String yesMessage;
		/** ダイアログの否定メッセージ（CLose）. */
		private String noMessage;
		/** 有効開始日時. */
		private String startDate;
		/** 有効終了日時. */
		private String endDate;
		/** サポートする最小のバージョン. */
		private String minOs;
		/** サポートする最大のバージョン. */
		private String maxOs;
		/** 確率. */
		private String probability;
		/** キャリア. */
		private String carrier;
		/** Referrerから取得する追加パラメータ. */
		private String referrerParam;
		/** 常に取得(公開日). */
		private String alwaysPublishedDate;
		/** 表示回数の上限. */
		private String limitCap;
		/** 表示回数をリセットするか否か */
	    private String resetLimitCap;
		/** 優先度 */
	    private String priority;
		
		public AppInfo(Parcel source){
			// Fields must be read in exactly the order writeToParcel writes them, since Parcel
			// strings carry no names. Adding, removing or reordering a field on one side without
			// the other shifts every later value.
			this.name =  	  source.readString();
			this.packageName =source.readString();
			this.marketUrl = source.readString();
			this.imageUrl48 = source.readString();
			this.imageUrl72 = source.readString();
			this.imageUrl96 = source.readString();
			this.imageUrl144 = source.readString();
			this.imageUrl192 = source.readString();
			this.notificationTitle = source.readString();
			this.notificationTicker = source.readString();
			this.notificationContent = source.readString();
			this.title = source.readString();
			this.content = source.readString();
			this.yesMessage = source.readString();
			this.noMessage = source.readString();
			this.startDate = source.readString();
			this.endDate = source.readString();
			this.minOs = source.readString();
			this.maxOs = source.readString();
			this.probability = source.readString();
			this.referrerParam = source.readString();
			this.alwaysPublishedDate = source.readString();
			this.limitCap = source.readString();
			this.resetLimitCap = source.readString();
			this.carrier = source.readString();
			this.priority = source.readString();		
		}
		/**
		 * インスタンスを生成します。
		 */
		public AppInfo() {
			// 今の所なし
		}

		// getter/setterImpl --------------------------			      
		/**
		 * 名前取得
		 * @return 名前
		 */
		public String getName() {
			return this.name;
		}
		/**
		 * 名前設定
		 * @param name 名前
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * パッケージ名取得
		 * @return パッケージ名
		 */
		public String getPackageName() {
			return this.packageName;
		}
		/**
		 * パッケージ名設定
		 * @param packageName パッケージ名
		 */
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		/**
		 * マーケットのURL取得
		 * @return マーケットのURL
		 */
		public String getMarketUrl() {
			if (this.marketUrl == null || this.marketUrl.length() == 0) {
				this.marketUrl = String.format("market://details?id=%s", getPackageName());
			}
			return this.marketUrl;
		}
		/**
		 * マーケットのURL設定
		 * @param marketUrl マーケットのURL
		 */
		public void setMarketUrl(String marketUrl) {
			this.marketUrl = marketUrl;
		}
		/**
		 * アイコン画像のURL48x48取得
		 * @return アイコン画像のURL48x48
		 */
		public String getImageUrl48() {
			// Icon URL getters return the raw value; getImagePath passes whatever is stored, null
			// included, to PeronFileUtil.findCachedFile.
			return imageUrl48;
		}
		/**
		 * アイコン画像のURL48x48設定
		 * @param imageUrl48 アイコン画像のURL48x48
		 */
		public void setImageUrl48(String imageUrl48) {
			this.imageUrl48 = imageUrl48;
		}
		/**
		 * アイコン画像のURL72x72取得
		 * @return アイコン画像のURL72x72
		 */
		public String getImageUrl72() {
			return imageUrl72;
		}
		/**
		 * アイコン画像のURL72x72設定
		 * @param imageUrl72 アイコン画像のURL72x72
		 */
		public void setImageUrl72(String imageUrl72) {
			this.imageUrl72 = imageUrl72;
		}
		/**
		 * アイコン画像のURL96x96取得
		 * @return アイコン画像のURL96x96
		 */
		public String getImageUrl96() {
			return imageUrl96;
		}
		/**
		 * アイコン画像のURL96x96設定
		 * @param imageUrl96 アイコン画像のURL96x96
		 */
		public void setImageUrl96(String imageUrl96) {
			this.imageUrl96 = imageUrl96;
		}	
		
		/**
		 * アイコン画像のURL144x144取得
		 * @return アイコン画像のURL144x144
		 */
		public String getImageUrl144() {
			return imageUrl144;
		}
		
		/**
		 * アイコン画像のURL144x144設定
		 * @param imageUrl144 アイコン画像のURL144x144
		 */
		public void setImageUrl144(String imageUrl144) {
			this.imageUrl144 = imageUrl144;
		}	
		
		/**
		 * アイコン画像のURL192x192取得
		 * @return アイコン画像のURL192x192
		 */
		public String getImageUrl192() {
			return imageUrl192;
		}
		
		/**
		 * アイコン画像のURL192x192設定
		 * @param imageUrl192 アイコン画像のURL192x192
		 */
		public void setImageUrl192(String imageUrl192) {
			this.imageUrl192 = imageUrl192;
		}	
		
		/**
		 * ノーティフィケーションのタイトル取得
		 * @return ノーティフィケーションのタイトル
		 */
		public String getNotificationTitle() {
			// Null falls back to the dialog title, but an empty string is returned as is.
			// getNotificationTicker and getNotificationContent follow the same rule with title and
			// content.
			return notificationTitle == null ? this.title : notificationTitle;
		}
		/**
		 * ノーティフィケーションのタイトル設定
		 * @param notificationTitle ノーティフィケーションのタイトル
		 */
		public void setNotificationTitle(String notificationTitle) {
			this.notificationTitle = notificationTitle;
		}
		/**
		 * ノーティフィケーションのティッカー取得
		 * @return ノーティフィケーションのティッカー
		 */
		public String getNotificationTicker() {
			return notificationTicker == null ? this.title : notificationTicker;
		}
		/**
		 * ノーティフィケーションのティッカー設定
		 * @param notificationTicker ノーティフィケーションのティッカー
		 */
		public void setNotificationTicker(String notificationTicker) {
			this.notificationTicker = notificationTicker;
		}
		/**
		 * ノーティフィケーションの本文取得
		 * @return ノーティフィケーションの本文
		 */
		public String getNotificationContent() {
			return notificationContent == null ? this.content : notificationContent;
		}
		/**
		 * ノーティフィケーションの本文設定
		 * @param notificationContent ノーティフィケーションの本文
		 */
		public void setNotificationContent(String notificationContent) {
			this.notificationContent = notificationContent;
		}
		/**
		 * ダイアログの肯定メッセージ（DownLoad）取得
		 * @return ダイアログの肯定メッセージ（DownLoad）
		 */
		public String getYesMessage() {
			// Null gives the built-in label; getNoMessage does the same for the close button with
			// its own text.
			return yesMessage == null ? "ダウンロード" : yesMessage;
		}
		/**
		 * ダイアログの肯定メッセージ（DownLoad）設定
		 * @param yesMessage ダイアログの肯定メッセージ（DownLoad）
		 */
		public void setYesMessage(String yesMessage) {
			this.yesMessage = yesMessage;
		}
		/**
		 * ダイアログの否定メッセージ（CLose）取得
		 * @return ダイアログの否定メッセージ（CLose）
		 */
		public String getNoMessage() {
			return noMessage == null ? "閉じる" : noMessage;
		}
		/**
		 * ダイアログの否定メッセージ（CLose）設定
		 * @param noMessage ダイアログの否定メッセージ（CLose）
		 */
		public void setNoMessage(String noMessage) {
			this.noMessage = noMessage;
		}
		/**
		 * ダイアログのタイトル取得
		 * @return ダイアログのタイトル
		 */
		public String getTitle() {
			// getTitle and getContent return the raw value, which may be null, and the
			// notification getters fall back to these fields.
			return title;
		}
		/**
		 * ダイアログのタイトル設定
		 * @param title ダイアログのタイトル
		 */
		public void setTitle(String title) {
			this.title = title;
		}
		/**
		 * ダイアログの本文取得
		 * @return ダイアログの本文
		 */
		public String getContent() {
			return content;
		}
		/**
		 * ダイアログの本文設定
		 * @param content ダイアログの本文
		 */
		public void setContent(String content) {
			this.content = content;
		}
		/**
		 * 有効開始日時設定
		 * @param startDate 有効開始日時
		 */
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
		/**
		 * 有効終了日時
		 * @param endDate 有効終了日時
		 */
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
		/**
		 * サポートする最小のバージョン設定
		 * @param minOs サポートする最小のバージョン
		 */
		public void setMinOs(String minOs) {
			this.minOs = minOs;
		}
		/**
		 * サポートする最大のバージョン設定
		 * @param maxOs サポートする最大のバージョン
		 */
		public void setMaxOs(String maxOs) {
			this.maxOs = maxOs;
		}
		/**
		 * 確率
		 * @param probability 確率
		 */
		public void setProbability(String probability) {
			this.probability = probability;
		}
		/**
		 * Referrerから取得する追加パラメータを設定
		 * @param referrerParam Referrerから取得する追加パラメータ
		 */
		public void setReferrerParam(String referrerParam) {
			this.referrerParam = referrerParam;
		}
		/**
		 * Referrerから取得する追加パラメータを取得
		 * @return Referrerから取得する追加パラメータ
		 */
		public String getReferrerParam() {
			// Null and empty both become "", so this getter never returns null.
			return TextUtils.isEmpty(this.referrerParam) ? "" : this.referrerParam;
		}
		/**
		 * 表示の上限
		 * @param limitCap 表示の上限
		 */
		public void setLimitCap(String limitCap) {
			this.limitCap = limitCap;
		}
		/**
		 * リセットするか否か
		 * @param reset リセットするか否か
		 */
		public void setResetLimitCap(String reset) {
			this.resetLimitCap = reset;
		}
		public String getResetLimitCap(){
			return this.resetLimitCap;
		}
		/**
		 * キャリア制限
		 * @param carrier キャリア制限
		 */
		public void setCarrier(String carrier) {
			this.carrier = carrier;
		}
		/**
		 * キャリア制限取得
		 * @return キャリア制限
		 */
		public String getCarrier() {
			return this.carrier;
		}
		/**
		 * 優先度を設定
		 * @param p 優先度
		 */
		public void setPriority(String p) {
			this.priority = p;
		}
		/**
		 * 優先度を取得
		 * @return 優先度
		 */
		public int getPriorityValue(){
			// Unset or unparseable priority reads as 0, which still beats the starting value -1 in
			// selectAppInfo.
			int result = 0;
			try{
				if (this.priority != null) {
					result = Integer.parseInt(this.priority);
				}
			} catch (NumberFormatException ignored){}
			return result;
		}
		
		
		/**
		 * Alwaysの場合のpublisheddateを返します。
		 * @return 常時する場合のpublisheddate。
		 */
		public String getAlwaysPublishedDate() {
			return this.alwaysPublishedDate;
		}
		
		/**
		 * alwaysPublishedDateが設定されているかを返します。
		 * @return 設定されている場合はtrue, そうでなければfalse
		 */
		public boolean hasAlwaysPublishedDate() {
			// Only null counts as unset; an empty string still gives true.
			return this.alwaysPublishedDate != null;
		}
		/**
		 * iconのLabelを返します。
		 * @param context Context
		 * @return iconのLabel（常に空文字）
		 */
		public String getIconLabel(Context context) {
			// Both label getters ignore the Context and return an empty string.
			return "";
		}		
		/**
		 * messageに表示させるLabelを返します。
		 * @param context Context
		 * @return messageに表示させるLabel（常に空文字）
		 */
		public String getMessageLabel(Context context) {
			return "";
		}
		
		
		/**
		 * Marketから取得できるURLをUri形式で返します。
		 * @param referrer Referrer
		 * @return Marketから取得できるURL
		 */
		public Uri getMarketUri(String referrer) {
			Uri ch_uri = null;
			String ch_str = this.getMarketUrl();
			try{
				if (ch_str != null) {
					ch_uri = this.marketUrl.indexOf("market://") != -1 ? Uri.parse(this.marketUrl + "&referrer=" + referrer) : Uri.parse(this.marketUrl);
				}
			}catch(Throwable ignored){}
			return ch_uri;
		}
		
		/**
		 * 開始日時のDate形式で返します。
		 * @return 開始日時のDate
		 */
		public Date getStartDate() {
			// Parsing is delegated to ApnUtils.parseDate; a null result makes isWithinDateRange
			// return false.
			return ApnUtils.parseDate(this.startDate);
		}
		/**
		 * 終了日時のDate形式で返します。
		 * @return 終了日時のDate
		 */
		public Date getEndDate() {
			return ApnUtils.parseDate(this.endDate);
		}
		/**
		 * サポートする最小のバージョンの整数値を取得します。
		 * @return サポートする最小のバージョンの整数値
		 */
		public int getMinOsValue() {
			// Unset or unparseable minOs reads as 0, so no lower SDK bound applies.
			int result = 0;
			try {
				if (minOs != null) {
					result = Integer.parseInt(this.minOs);
				}
			} catch (NumberFormatException ignored) {}
			return result;
		}
		/**
		 * サポートする最大のバージョンの整数値を取得します。
		 * @return サポートする最大のバージョンの整数値
		 */
		public int getMaxOsValue() {
			// Unset or unparseable maxOs reads as Integer.MAX_VALUE, so no upper SDK bound
			// applies.
			int result = Integer.MAX_VALUE;		
			try {
				if (maxOs != null) {
					result = Integer.parseInt(this.maxOs);
				}
			} catch (NumberFormatException ignored) {}
			return result;
		}
		/**
		 * 確率の値を取得します。
		 * @return 確率の値
		 */
		public int getProbabilityValue() {
			// Unset or unparseable probability reads as 0, which removes the entry from
			// selectAppInfo entirely.
			int result = 0;	
			try {
				if (probability != null) {
					result = Integer.parseInt(this.probability);
				}
			} catch (NumberFormatException ignored) {}
			return result;
		}
		
		/**
		 * 表示回数のノルマ
		 * @return 表示回数のノルマ
		 */
		public int getLimitCapCount() {
			// Returns the limit minus one so that the strict greater-than test in isWithinLimit
			// fails once the stored count reaches the limit: "3" gives 2, so a count of 2 passes
			// and a count of 3 is over. "0" means no limit and gives Integer.MAX_VALUE. Null or
			// unparseable text starts at Integer.MAX_VALUE and gives Integer.MAX_VALUE - 1.
			int result = Integer.MAX_VALUE;
			try{
				if(this.limitCap!=null){
					result = Integer.parseInt(this.limitCap);
				}				
			}catch(NumberFormatException ignored){}
			return result!=0?result-1: Integer.MAX_VALUE; // 0の場合は上限なし(MAX_VALUE)
		}
		
		/**
		 * 表示回数の記録に使うアプリKey
		 * @return 名前とパッケージ名を連結したKey
		 */
		public String getKey() {
			// Plain concatenation of name and package name, with a null field rendered as "null";
			// isWithinLimit uses this string as the PeronHistory key.
			return this.getName() + this.getPackageName();
		}
		
		/**
		 * イメージパスを取得する
		 * @param context Context
		 * @return イメージパス
		 */
		public String getImagePath(Context context) {
			File f = null;
			// Picks the icon for the density bucket reported by ApnUtils.getDensityDpi, looking
			// only in the local cache through PeronFileUtil.findCachedFile.
			switch (ApnUtils.getDensityDpi(context)) {
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM: { // 48x48
					f = PeronFileUtil.findCachedFile(context, this.getImageUrl48(), null);
					break;
				}
				// DENSITY_TV shares the 72x72 icon with DENSITY_HIGH. A density matching no case
				// leaves f null and goes straight to the fallback search.
				case DisplayMetrics.DENSITY_TV:
				case DisplayMetrics.DENSITY_HIGH: {  // 72x72
				    f = PeronFileUtil.findCachedFile(context, this.getImageUrl72(), null);
					break;
				}
					
				case DisplayMetrics.DENSITY_XHIGH: {  // 96x96
				    f = PeronFileUtil.findCachedFile(context, this.getImageUrl96(), null);
					break;
				}
				
				case DisplayMetrics.DENSITY_XXHIGH: {  // 144x144
				    f = PeronFileUtil.findCachedFile(context, this.getImageUrl144(), null);
					break;
				}
				
				case DisplayMetrics.DENSITY_XXXHIGH: { // 192x192
				    f = PeronFileUtil.findCachedFile(context, this.getImageUrl192(), null);
					break;
				}
			}
			// 見つからない場合は大きいサイズから順に探す
			if (f == null) {
				// The fallback runs from 192x192 down to 48x48, so the largest cached icon wins;
				// the size already tried for the bucket is checked again on the way.
				f = PeronFileUtil.findCachedFile(context, this.getImageUrl192(), null);
				if (f == null) {
					f = PeronFileUtil.findCachedFile(context, this.getImageUrl144(), null);
					if (f == null) {
						f = PeronFileUtil.findCachedFile(context, this.getImageUrl96(), null);
						if (f == null) {
						    f = PeronFileUtil.findCachedFile(context, this.getImageUrl72(), null);
						    if(f==null){
						        f = PeronFileUtil.findCachedFile(context, this.getImageUrl48(), null);
						    }
						}
					}
				}
			}
			// When no size is cached, an error is logged and null is returned instead of a path.
			if (f == null) {
				ApnUtils.logError("イメージファイルが見つかりませんでした");
				return null;
			}
			return f.getAbsolutePath();
		}
		
		/**
		 * OSのバージョンがサポートされているか判定
		 * @return バージョンがサポートされているか判定
		 */
		public boolean isOsVersionSupported() {
			// Both bounds are inclusive: minOs "16" with maxOs "16" allows only SDK 16.
			final int current = Build.VERSION.SDK_INT;
			final int min = this.getMinOsValue();
			final int max = this.getMaxOsValue();
			return current >= min && current <= max;
		}
		
		

		
		/**
		 * インストールされていないか
		 * @param context Context
		 * @return インストールされていない場合true
		 */
		private boolean isNotInstalled(Context context) {
			// The package counts as installed whenever ApnUtils.getInstalledApplicationInfo
			// returns anything non-null for it.
			return ApnUtils.getInstalledApplicationInfo(context, this.getPackageName()) == null;
		}
		
		/**
		 * 表示可能期間か
		 * @return 表示可能期間の場合true
		 */
		private boolean isWithinDateRange() {
			// All bounds are strict. Now must lie after start and before end, and start must come
			// strictly before end. An equal start and end, a missing or unparseable date, or any
			// exception makes the entry ineligible.
			boolean result = false;
			try {
				Date now   = new Date();
				Date start = this.getStartDate();
				Date end   = this.getEndDate();
				ApnUtils.logInfo("DateCheck：now=" + now + "; start=" + start + "; end=" + end);
				if (now != null && start != null && end != null && start.after(end) == false && start.equals(end) == false && now.after(start) && now.before(end)) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
		
		/**
		 * 対応するキャリアの場合（OKするもの）のみを対象とする。
		 * @param context Context
		 * @return キャリア指定がないか、対応するキャリアの場合true
		 */
		private boolean isCarrierAllowed(Context context) {
			// A null or empty carrier means no restriction; otherwise ApnUtils.isCarrier decides.
			String carrier = this.getCarrier();
			return carrier == null || carrier.length() == 0 || ApnUtils.isCarrier(context, carrier) == true;
		}
		
		/**
		 * 追加パラメータで指定されたアプリがインストールされているか
		 * @param context Context
		 * @return 指定がないか、インストールされている場合true
		 */
		public boolean isTargetInstalled(Context context) {
			// getReferrerParam never returns null, so only the empty check matters here. A
			// non-empty value is looked up as a package name, and the entry stays eligible only if
			// that package is installed.
			String param = getReferrerParam();
			return param == null || param.length() == 0 || ApnUtils.getInstalledApplicationInfo(context, param) != null;
		}
		
		/**
		 * インタラクションが規定数以下
		 * @param context Context
		 * @return 上限以内（またはリセットした）場合true/上限超過の場合false
		 */
		public boolean isWithinLimit(Context context) {
			// Boolean.valueOf is true only for the text "true" in any letter case, so null or any
			// other text means no reset.
			boolean result = false;
			String key = this.getKey();
			// 上限値を超えたら
			Boolean reset = Boolean.valueOf(this.getResetLimitCap());
			// The count is over the limit when it exceeds getLimitCapCount, the limit minus one.
			// With reset enabled, the stored count is written back as 0 and the entry stays
			// eligible; without it, the method returns false.
			if (PeronHistory.loadInt(context, key) > this.getLimitCapCount()) {
				if(reset){ // リセット可能な場合
					PeronHistory.saveInt(context, key,0);
				}
				else{
					return result;
				}
			}
			result = true;
			return result;
		}
		
		
		/**
		 * 出力対象かを判定します。
		 * @param context Context
		 * @return 出力対象の場合true
		 */
		public boolean isEligible(Context context) {
			// Checks run in order and stop at the first false, so isWithinLimit, the only check
			// that writes stored state, runs only after every other condition has passed.
			return 
			this.isNotInstalled(context) // 未インストール
			&& this.isWithinDateRange() // 期間対象
			&& this.isOsVersionSupported() // Androidバージョン条件
			&& this.isCarrierAllowed(context) // キャリア制限
			&& this.isTargetInstalled(context) //制限対象のアプリがインストール済みか
			&& this.isWithinLimit(context); // インタラクションが上限無いか
		}
		/*
		 * (非 Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Prints every field except marketUrl and referrerParam, with null fields shown as
			// "null".
			return new StringBuilder(512)
			           .append("  Name: " + this.name + "\n")
			           .append("  Package: " + this.packageName + "\n")
			           .append("  Imageurl48: " + this.imageUrl48 + "\n")
			           .append("  Imageurl72: " + this.imageUrl72 + "\n")
			           .append("  Imageurl96: " + this.imageUrl96 + "\n")
			           .append("  Imageurl144: " + this.imageUrl144 + "\n")
			           .append("  Imageurl192: " + this.imageUrl192 + "\n")
			           .append("  NotificationTitle: " + this.notificationTitle + "\n")
			           .append("  NotificationTicker: " + this.notificationTicker + "\n")
			           .append("  NotificationContent: " + this.notificationContent + "\n")
			           .append("  Title: " + this.title + "\n")
			           .append("  Content: " + this.content + "\n")
			           .append("  YesMessage: " + this.yesMessage + "\n")
			           .append("  NoMessage: " + this.noMessage + "\n")
			           .append("  StartDate: " + this.startDate + "\n")
			           .append("  EndDate: " + this.endDate + "\n")
			           .append("  MinOs: " + this.minOs + "\n")
			           .append("  MaxOs: " + this.maxOs + "\n")
			           .append("  Probability: " + this.probability + "\n")
			           .append("  AlwaysPublishedDate: " + this.alwaysPublishedDate + "\n")
			           .append("  LimitCap: " + this.limitCap + "\n")
			           .append("  ResetLimitCap: " + this.resetLimitCap + "\n")
			           .append("  Carrier: " + this.carrier + "\n")
			           .append("  Priority: " + this.priority + "\n")
			           .toString();
		}
		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		  /* (非 Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flag) {
		    // Write order must match the Parcel constructor field by field. marketUrl is written
		    // from the field, which getMarketUrl may already have filled in.
		    dest.writeString(this.name);
		    dest.writeString(this.packageName);
		    dest.writeString(this.marketUrl);
		    dest.writeString(this.imageUrl48);
		    dest.writeString(this.imageUrl72);
		    dest.writeString(this.imageUrl96);
		    dest.writeString(this.imageUrl144);
		    dest.writeString(this.imageUrl192);
		    dest.writeString(this.notificationTitle);
		    dest.writeString(this.notificationTicker);
		    dest.writeString(this.notificationContent);		    
		    dest.writeString(this.title);
		    dest.writeString(this.content);
		    dest.writeString(this.yesMessage);
		    dest.writeString(this.noMessage);
		    dest.writeString(this.startDate);
		    dest.writeString(this.endDate);
		    dest.writeString(this.minOs);
		    dest.writeString(this.maxOs);
		    dest.writeString(this.probability);
		    dest.writeString(this.referrerParam);
		    dest.writeString(this.alwaysPublishedDate);
		    dest.writeString(this.limitCap);
		    dest.writeString(this.resetLimitCap);
		    dest.writeString(this.carrier);
		    // priority is the last field on both sides; a new field must take the same position in
		    // both this method and the Parcel constructor.
		    dest.writeString(this.priority);
		}

		/** Parcelからインスタンスを生成するCreator. */
		public static final Parcelable.Creator CREATOR = new AppInfoCreator(); 
	}
}
