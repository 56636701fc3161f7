package com.talnora.core.tools;

import java.util.UUID;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.talnora.core.db.EfunDatabase;

/**
 * Facts about this device and this app.
 */
public class EfunLocalUtil {

	/** What Android 6 and later answer instead of the real Wi-Fi MAC address. */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	/**
	 * The Wi-Fi MAC address, which names the device's guest account. Where Android hides it, an id
	 * made once for this install (kept in "Efun.db") stands in.
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		if (mac == null || HIDDEN_MAC.equals(mac)) {
			mac = EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_DEVICE_ID");
			if (mac == null) {
				mac = UUID.randomUUID().toString();
				EfunDatabase.saveSimpleInfo(context, "Efun.db", "EFUN_DEVICE_ID", mac);
			}
		}
		return mac;
	}

	/**
	 * The app's versionName, or "" if the package manager does not know the app.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
