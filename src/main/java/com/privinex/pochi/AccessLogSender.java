/*
 * Sends tracking beacons as HTTP GET requests on background threads, filtered by a frequency code,
 * a first-day check and a once-a-day record for each path segment, all kept in the default shared
 * preferences. sendAccessLog first drops the call when the day or the network rules fail. It then
 * builds a uniqueUrl/countUrl pair with buildTrackingUrls and hands one or both to
 * AccessRequestThread. The unique URL goes out at most once per calendar day for each path
 * segment, because today's eight-digit year-month-day string is stored under that segment as the
 * key. isFirstDay saves the date of the first call under "first_day", so the first call on an
 * install always counts as the first day.
 */
package com.privinex.pochi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccessLogSender {
	
	final String baseUrl = "http://beacon.example/smartphone/app/android/pochireco/";
	/**
	 * Fixed suffix appended last to every built URL, after the optional subPath.
	 */
	final String trackingPath = "/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--";
	
	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	public AccessLogSender(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// One editor is shared by every write in this class, and each put is followed by commit,
		// so values are stored on disk before the method goes on.
		this.preferencesEditor = preferences.edit();
	}
	
	/**
	 * Frequency 6 sends both the count and the unique URL, but only on the first day.
	 */
	public boolean sendAccess(String pathSegment) {

		return sendAccessLog(pathSegment, null, 6);
	}

	/**
	 * Frequency 1 and 4 skip the count URL, 2 and 5 skip the unique URL, and any other value sends
	 * both. For example, 6 on the first day sends both, while 6 on a later day sends nothing and
	 * returns false. Returns true once sending has started, even when the unique URL was held back
	 * for today; the requests run on their own threads and their outcome is never seen here.
	 */
	public boolean sendAccessLog(String pathSegment, String subPath, int frequency) {
		
		// Types 4 to 6 are only sent on the first day
		if ((!isFirstDay()) && ((frequency == 4) || (frequency == 5) || (frequency == 6))) {
			return false;
		}
		if (!isNetworkConnected()) {
			return false;
		}
		
		// Index 0 is the unique URL and index 1 is the count URL.
		String[] accessUrls = buildTrackingUrls(pathSegment, subPath);
		
		if ((frequency != 1) && (frequency != 4)) {
			sendAccessFir(accessUrls[1]);
		}
		
		if ((frequency != 2) && (frequency != 5)) {
			boolean sendingFlg = false;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			// SimpleDateFormat uses the default time zone, so "today" follows the device clock and
			// zone.
			String today = simpleDateFormat.format(new Date());
			
			if (today.equals(preferences.getString(pathSegment, ""))) {
				sendingFlg = false;
			} else {
				// The date is stored before the request starts, so a second call on the same day
				// sends no unique URL even if the first request failed.
				preferencesEditor.putString(pathSegment, today);
				preferencesEditor.commit();
				sendingFlg = true;
			}
			
			if (sendingFlg) {
				sendAccessFir(accessUrls[0]);
			}
		}
		return true;
	}

	private void sendAccessFir(String url) {
		
		new AccessRequestThread(this, "accessFIR", url).start();
	}

	/**
	 * Inserts a placeholder right after the day marker and then swaps it for "/unq" or "/cnt", so
	 * both URLs differ only in that segment. Example: pathSegment "top", subPath "menu", JAPAN
	 * locale, first day gives baseUrl + "top/ja/firstDay/unq/menu" + trackingPath and the same
	 * with "/cnt".
	 */
	private String[] buildTrackingUrls(String pathSegment, String subPath) {
		
		String access = baseUrl + pathSegment;
		
		// Locale.JAPAN is language ja with country JP, so a ja locale with any other country, or
		// none, gets "/ot".
		if (!Locale.JAPAN.equals(Locale.getDefault())) {
			access += "/ot";
		} else {
			access += "/ja";
		}

		if (isFirstDay()) {
			access += "/firstDay";
		} else {
			access += "/existing";
		}
		
		access += "[unqORcnt]";
		
		// A null or empty subPath adds no segment.
		if (subPath != null && (!subPath.equals(""))) {
			access += "/" + subPath;
		}
		
		access += trackingPath;
		
		String uniqueUrl = access.replace("[unqORcnt]", "/unq");
		String countUrl = access.replace("[unqORcnt]", "/cnt");
		
		return new String[] { uniqueUrl, countUrl };
	
	}

	/**
	 * The first call ever stores today and returns true. Later calls return true only while
	 * today's formatted date equals the stored one, so changing the device date changes the
	 * result.
	 */
	private boolean isFirstDay() {
    	boolean isFirst = true;
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    	String firstDay = preferences.getString("first_day", null);
    	if (firstDay == null) {
    	    preferencesEditor.putString("first_day", simpleDateFormat.format(new Date()));
    	    preferencesEditor.commit();
    	} else {
    	    if (!simpleDateFormat.format(new Date()).equals(firstDay)) {
    	        isFirst = false;
    	    }
    	}
    	return isFirst;
        }
    
	    /**
	     * Returns false when there is no ConnectivityManager or no active network.
	     */
	    private boolean isNetworkConnected() {
    	boolean isConnected = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connectivityManager != null) {
    	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    	    if (networkInfo != null) {
    	        isConnected = networkInfo.isConnected();
    	    }
    	}
    	return isConnected;
        }
    
}
