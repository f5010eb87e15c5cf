/*
 * Holds one app's display history: model IDs, the last server refresh time, the last display time
 * and package for two separate slots (always-shown and normal), the first launch time, an enabled
 * flag and two server-supplied intervals in minutes. isIntervalElapsed compares the current time
 * with lastRefreshDate using the clamped refresh interval. recordLaunch writes exactly one of the
 * two slots after a notification is shown. The interval getters clamp their value and store it
 * back, so reading them changes what toString prints, and the date-text getters return null for
 * unset dates.
 */
package jp.co.weltalin.android.common.apn;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

/**
 * 履歴<br>
 */
public class RefreshState {
	/** 通常モデルID */
	private String modelId = null;
	/** 常時表示中モデルID */
	private String alwaysModelId = null;
	/** 最終更新日時 */
	private Date lastRefreshDate = null;
	/** alwaysを除いた最終表示日時 */
	private Date normalLastPeronDate = null;
	/** alwaysを除いたペロンの最終表示パッケージ */
	private String normalLastPeronPackage = null;
	/** alwaysの最終表示日時 */
	private Date alwaysLastPeronDate = null;
	/** alwaysの最終表示パッケージ */
	private String alwaysLastPeronPackage = null;
	/** 初回起動日時 */
	private Date initialLaunchDate = null;
	/** 有効フラグ */
	private boolean enabled = false;

	/** サーバー更新インターバル(分単位) */
	private int intervalRefreshMin;
	/** ペロンインターバル(分単位) */
	private int intervalPeronMin;


	/**
	 * Returns true when no refresh has been recorded, or when the whole elapsed minutes reach the
	 * refresh interval. For example, with an interval of 60, a refresh 59 min 59 s ago gives
	 * diffMin 59 and false, while one 60 min ago gives true. A lastRefreshDate in the future
	 * yields a negative difference and false.
	 */
	public boolean isIntervalElapsed() {
		Date now = new Date();
		boolean overInterval = true;
		if (lastRefreshDate != null) {
			long diffMsec = now.getTime() - lastRefreshDate.getTime();
			// Integer division drops the seconds, so a partial minute never counts toward the
			// interval.
			long diffMin = diffMsec/1000/60;
			if (getIntervalRefreshMin() > (int) diffMin) {
				overInterval = false;
			}
		}
		return overInterval;
	}

	public String getLastRefreshDateText() {
		return (lastRefreshDate == null) ? null :
				DateUtils.formatDate(lastRefreshDate, "EEE MMM d HH:mm:ss yyyy");
	}

	/**
	 * A null argument records the current device time instead.
	 */
	public void setLastRefreshDateOrNow(Date refreshDate) {
		setLastRefreshDate( (refreshDate != null) ? refreshDate : new Date() );
	}

	/**
	 * 履歴の保存
	 * @param refreshInfo
	 * @param appInfo
	 * @param refreshedDate
	 */
	public void recordLaunch(YAINModel refreshInfo, YAINModel.AppInfo appInfo, Date refreshedDate) {
		// An app with an always-published date updates the always slot and uses that date as the
		// always model ID. Any other app updates the normal slot with the whole model's published
		// date. refreshedDate is stored as given and may be null.
		if (appInfo.hasAlwaysPublishedDate() ) {
			// 常時表示モデルIDが存在する場合常時表示モデル情報を保存
			alwaysLastPeronPackage = appInfo.getPackageName();
			alwaysLastPeronDate = refreshedDate;
			alwaysModelId = appInfo.getAlwaysPublishedDate();
		} else {
			// それ以外のモデル情報を保存
			normalLastPeronPackage = appInfo.getPackageName();
			normalLastPeronDate = refreshedDate;
			modelId = refreshInfo.getPublishedDate();
		}
	}


	/**
	 * Clamps to 60..1440 minutes (one hour to one day) and writes the result back, so 30 becomes
	 * 60 and 2000 becomes 1440.
	 */
	public int getIntervalRefreshMin() {
		if (intervalRefreshMin < 60) {
			intervalRefreshMin = 60;
		} else if (intervalRefreshMin > 1440) {
			intervalRefreshMin = 1440;
		}
		return intervalRefreshMin;
	}

	public void setIntervalRefreshMin(int intervalRefreshMin) {
		this.intervalRefreshMin = intervalRefreshMin;
	}

	/**
	 * Only a lower bound of 5 minutes applies; larger values pass unchanged, and the clamped value
	 * is written back to the field.
	 */
	public int getIntervalPeronMin() {
		if (intervalPeronMin < 5) {
			intervalPeronMin = 5;
		}
		return intervalPeronMin;
	}

	public void setIntervalPeronMin(int intervalPeronMin) {
		this.intervalPeronMin = intervalPeronMin;
	}

	public String getNormalModelId() {
		return modelId;
	}

	public void setNormalModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getAlwaysModelId() {
		return alwaysModelId;
	}

	public void setAlwaysModelId(String alwaysModelId) {
		this.alwaysModelId = alwaysModelId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLastRefreshDate(Date lastRefreshDate) {
		this.lastRefreshDate = lastRefreshDate;
	}

	public Date getNormalLastPeronDate() {
		return normalLastPeronDate;
	}

	public void setNormalLastPeronDate(Date lastPeronDate) {
		this.normalLastPeronDate = lastPeronDate;
	}

	public String getNormalLastPeronDateText() {
		return (normalLastPeronDate == null) ? null :
				DateUtils.formatDate(normalLastPeronDate, "EEE MMM d HH:mm:ss yyyy");
	}

	public String getNormalLastPeronPackage() {
		return normalLastPeronPackage;
	}

	public void setNormalLastPeronPackage(String normalLastPeronPackage) {
		this.normalLastPeronPackage = normalLastPeronPackage;
	}

	public Date getAlwaysLastPeronDate() {
		return alwaysLastPeronDate;
	}

	public void setAlwaysLastPeronDate(Date lastPeronDate) {
		this.alwaysLastPeronDate = lastPeronDate;
	}

	public String getAlwaysLastPeronDateText() {
		return (alwaysLastPeronDate == null) ? null :
				DateUtils.formatDate(alwaysLastPeronDate, "EEE MMM d HH:mm:ss yyyy");
	}

	public String getAlwaysLastPeronPackage() {
		return alwaysLastPeronPackage;
	}

	public void setAlwaysLastPeronPackage(String alwaysLastPeronPackage) {
		this.alwaysLastPeronPackage = alwaysLastPeronPackage;
	}

	public Date getInitialLaunchDate() {
		return initialLaunchDate;
	}
	public void setInitialLaunchDate(Date initialLaunchDate) {
		this.initialLaunchDate = initialLaunchDate;
	}
	public String getInitialLaunchDateText() {
		return (initialLaunchDate == null) ? null :
				DateUtils.formatDate(initialLaunchDate, "EEE MMM d HH:mm:ss yyyy");
	}

	/** '[key]=[value]' の形式で変数内容を返す */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("  PublishDate=" + getNormalModelId() + "\n");
		sb.append("  PublishDateAlways=" + getAlwaysModelId() + "\n");
		sb.append("  Enabled=" + isEnabled() + "\n");
		// Reads the raw interval fields, so the values show unclamped until the getters have run.
		sb.append("  IntervalRefreshMin=" + intervalRefreshMin + "\n");
		sb.append("  IntervalPeronMin=" + intervalPeronMin + "\n");
		sb.append("  LastRefreshDate=" + lastRefreshDate + "\n");
		sb.append("  NormalLastPeronDate=" + normalLastPeronDate + "\n");
		sb.append("  NormalLastPeronPackage=" + normalLastPeronPackage + "\n");
		sb.append("  AlwaysLastPeronDate=" + alwaysLastPeronDate + "\n");
		sb.append("  AlwaysLastPeronPackage=" + alwaysLastPeronPackage + "\n");
		sb.append("  InitialLaunchDate=" + initialLaunchDate);
		sb.append("  LimitCap=" + limitCap);
		sb.append("  ResetLimitCap=" + resetLimitCap);
		sb.append("  Carrier=" + carrier);
		return sb.toString();
	}

	private String limitCap;
	private String resetLimitCap;
	private String carrier;
}
