/*
 * Checks that every permission in a list is granted through the support library's
 * PermissionChecker, stopping at the first one that isn't. A RuntimeException from the check
 * counts as not granted.
 */
package com.norvefen.audio;

import android.content.Context;
import android.content.pm.PackageManager;

class PermissionUtil {
	private static volatile int cachedValue = -1;
	/**
	 * An empty list returns true.
	 */
	static boolean hasPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				return false;
			}
		}
		return true;
	}

	private static boolean hasPermission(Context context, String permission) {
		try {
			return android.support.v4.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (RuntimeException e) {
			return false;
		}
	}


}
