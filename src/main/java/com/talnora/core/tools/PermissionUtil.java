package com.talnora.core.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions the third-party logins need.
 */
public class PermissionUtil {

	private static final String[] PHONE_STORAGE = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * True when READ_PHONE_STATE and, below Android 13 (which never grants it), WRITE_EXTERNAL_STORAGE
	 * are granted (always before Android 6, which grants at install). Otherwise asks for them with
	 * requestCode, the answer going to the activity's onRequestPermissionsResult, and returns false.
	 */
	public static boolean requestPermissions_PHONE_STORAGE(Activity activity, int requestCode) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		String[] permissions = Build.VERSION.SDK_INT < 33 ? PHONE_STORAGE
				: new String[] { Manifest.permission.READ_PHONE_STATE };
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, requestCode);
				return false;
			}
		}
		return true;
	}
}
