/*
 * Sends analytics events for one account and numeric space ID. Construction keeps the application
 * context and IDs, derives a per-instance session ID (A_sid) and makes sure the shared SmartSensor
 * sender is started. sendEvent strips invalid parameter keys and may show a debug toast;
 * sendBeacon then adds the A_sid and hands the event to the sender. The A_sid is seeded from time,
 * package name, app version and device IPv4 address, with a timestamp-plus-random fallback.
 */
package jp.co.weltalin.android.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

class SensorBeaconerImpl {
	private HashMap params = new HashMap();
	private HashMap extras = new HashMap();
	private HashSet keys = new HashSet();
	private Context context;
	private long spaceId;
	private String accountId;
	private String callingPackage = "";
	private String asid;
	private String sessionName = "";
	private SmartSensor sender;
	private SensorCore core;

	public SensorBeaconerImpl() {
		init(null, "", "");
	}

	public SensorBeaconerImpl(Context context, String accountId) {
		init(context, accountId, "");
	}

	public SensorBeaconerImpl(Context context, String accountId, String spaceId) {
		init(context, accountId, spaceId);
	}

	/**
	 * Returns 0 when the sender is already running or starts, else -1; the constructors discard
	 * this value.
	 */
	private int init(Context context, String accountId, String spaceId) {
		Context applicationContext = null;
		// For an Activity the calling package is recorded, but only the application context is
		// stored, and a null context leaves it unset.
		if (context != null) {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				this.callingPackage = activity.getCallingPackage();
			}
			applicationContext = context.getApplicationContext();
		}

		if (applicationContext != null) {
			this.setContext(applicationContext);
		}

		// Empty IDs leave the fields unset, so spaceId stays 0, which sendBeacon rejects.
		if (!SmartSensor.isEmpty(accountId)) {
			this.setAccountId(accountId);
		}

		if (!SmartSensor.isEmpty(spaceId)) {
			this.setSpaceId(spaceId);
		}

		// genAsid
		this.genAsid();

		sender = SmartSensor.getInstance();
		core = SensorCore.getInstance();

		if (sender.isStarted() || sender.start(this.getContext(), null)) {
			return 0;
		} else {
			return -1;
		}
	}

	private Context getContext() {
		return this.context;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	private void showDebugToast(String title, String message) {
		// Toasts appear only when both the global switch and the core's log-report flag are on.
		// Posting through a main-looper Handler lets any thread trigger them.
		if (SensorSwitch.isEnabled() && core.isLogReport()) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new DebugToast(context, spaceId, title, message));
		}
	}

	private long getSpaceId() {
		return spaceId;
	}

	/**
	 * Non-numeric text makes Long.parseLong throw NumberFormatException, which reaches the
	 * constructor's caller.
	 */
	private void setSpaceId(String spaceId) {
		if (SmartSensor.isEmpty(spaceId)) {
			SensorUtil.logError("SpaceID is empty.");
		} else {
			this.spaceId = Long.parseLong(spaceId);
		}
	}

	private void sendBeacon(String event, HashMap params) {
		long spaceId = getSpaceId();
		// An instance built without a space ID, or with one below 1, logs and drops every beacon.
		if (spaceId < 1) {
			SensorUtil.logError("SpaceID is empty. Beacon was not send.");
		} else {
			// The caller's entries are copied into a new PageParams and A_sid is put after them,
			// so the caller's map does not gain an A_sid.
			PageParams pageParams = new PageParams();
			if (params != null) {
				pageParams.putAll(params);
			}
			pageParams.putValue("A_sid", this.getAsid());
			sender.logEvent(event, spaceId, pageParams);
		}
	}

	private String getAsid() {
		return this.asid;
	}

	private void setAsid(String asid) {
		this.asid = asid;
	}

	@SuppressLint("TrulyRandom")
	private void genAsid() {
		String sid = "";
		try {
			final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// The seed buffer holds an 8-byte time, two 20-byte SHA-1 digests and a 4-byte IP, 52
			// bytes in all. digest() resets md, so the second hash does not include the package
			// name.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream das = new DataOutputStream(baos);
			long currentTimeMillis = System.currentTimeMillis();
			das.writeLong(currentTimeMillis);
			das.write(md.digest(this.getPackageName().getBytes()));
			das.write(md.digest(this.getApplicationVersion().getBytes()));
			das.writeInt(this.getDeviceIp());
			das.close();
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(baos.toByteArray());
			int charsLen = chars.length();
			// The loop appends 6 × 4 = 24 characters.
			for (int i = 0; i < 6; i++) {
				int num = random.nextInt(Integer.MAX_VALUE);
				for (int j = 0; j < 4; j++) {
					// Takes four base-62 digits from the low end of num. nextInt(Integer.MAX_VALUE) stays
					// below 62^6, so the digits vary.
					int idx = num % charsLen;
					num = num / charsLen;
					sid += String.valueOf(chars.charAt(idx));
				}
			}
		} catch (SecurityException | NoSuchAlgorithmException e) {
			
		} catch (Exception e) {
			SensorUtil.logException("YSSensBeaconerImple.genAsid", e);
		}
		// sid is filled only in the final loop, so any earlier failure leaves it empty and the
		// fallback runs. This includes a null context at getPackageName and a missing algorithm,
		// which is ignored silently.
		if (sid == null || SmartSensor.isEmpty(sid)) {
			sid = this.genAsidWithRandom();
		}
		this.setAsid(sid);
	}

	private String genAsidWithRandom() {
		// The fallback is the decimal millisecond time followed by 24 characters from an unseeded
		// Random, e.g. 13 digits + 24 = 37 characters.
		String asid = String.valueOf(System.currentTimeMillis());
		try {
			Random random = new Random();
			final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			int charsLen = chars.length();
			for (int i = 0; i < 6; i++) {
				int num = random.nextInt(Integer.MAX_VALUE);
				for (int j = 0; j < 4; j++) {
					int idx = num % charsLen;
					num = num / charsLen;
					asid += String.valueOf(chars.charAt(idx));
				}
			}
		} catch (Exception e) {
			SensorUtil.logException("YSSensBeaconerImple.genAsidWithRandom", e);
		}

		return asid;
	}

	private String getPackageName() {
		return this.getContext().getPackageName();
	}

	private String getApplicationVersion() {
		// Stays "" when the package is not found or has no versionName.
		String versionName = "";

		try {
			PackageManager pm = this.getContext().getPackageManager();
			String packageName = this.getPackageName();
			PackageInfo packageInfo = pm
					.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if (packageInfo.versionName != null) {
				versionName = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			SensorUtil.logException("YSSensBeaconerImple.getApplicationVersion",
					e);
		}

		return versionName;
	}

	private int getDeviceIp() {
		int ip = 0x00000000;
		try {
			// The permission is checked against SensorCore's context, while the WifiManager comes
			// from this instance's context.
			Integer checkWifiStateAllowed = Integer
					.valueOf(SensorCore
							.getInstance()
							.context
							.getPackageManager()
							.checkPermission(
									"android.permission.ACCESS_WIFI_STATE",
									SensorCore.getInstance().context
											.getPackageName()));
			if (checkWifiStateAllowed == PackageManager.PERMISSION_GRANTED && this.context != null) {
				WifiManager wifi = (WifiManager) this.getContext()
						.getSystemService("wifi");
				if (wifi != null) {
					WifiInfo wifiInfo = wifi.getConnectionInfo();
					if (wifiInfo != null) {
						ip = wifiInfo.getIpAddress();
					}
				}
			}

			// With no permission, no WifiManager or a zero Wi-Fi address, the network interfaces
			// are scanned instead.
			if (ip == 0) {
				ip = this.getIpAddress();
			}
		} catch (Exception e) {
			SensorUtil.logException("YSSensBeaconerImple.getDeviceIP", e);
		}
		// If both sources give 0, a fixed non-zero constant is used.
		if (ip == 0) {
			ip = 0x01010101;
		}

		return ip;
	}

	private int getIpAddress() {
		int ip = 0x00000000;
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null
					&& en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						int i = 0;
						String[] ipString = inetAddress.getHostAddress().split(
								"\\.");
						i |= Integer.valueOf(ipString[0]) << 0;
						i |= Integer.valueOf(ipString[1]) << 8;
						i |= Integer.valueOf(ipString[2]) << 16;
						i |= Integer.valueOf(ipString[3]) << 24;
						ip = i;
					}
				}
			}
		} catch (SocketException ignore) {

		} catch (Exception e) {
			SensorUtil.logException("YSSensBeaconerImple.getIPAddress", e);
		}
		return ip;
	}

	public void sendEvent(String eventName, HashMap params) {
		// Only null is rejected here; an empty name goes on to sendBeacon.
		if (eventName == null) {
			SensorUtil.logError("eventName is empty. Beacon was not sent.");
		} else {
			// Entries with invalid keys are removed from the caller's own map, so the removal is
			// visible after the call. A null map is sent as no parameters.
			if (params != null) {
				// removing through the iterator keeps the iteration valid
				Iterator iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					if (!UltUtil.isValidPageParamKey(key)) {
						iterator.remove();
					}
				}
			}

			// The toast message is built only when log reporting is on; showDebugToast still
			// checks the global switch.
			if (core.isLogReport()) {
				String title = "Event";
				String message = DebugToast.buildEventMessage(eventName, params);
				showDebugToast(title, message);
			}

			this.sendBeacon(eventName, params);
		}
	}
}
