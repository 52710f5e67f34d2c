/*
 * register stores a random id at once, unlike the library, whose register only sends a request and
 * receives the id later; checkDevice throws only on a null context.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push-registration library: no push service is reached.
 * Registering stores a fresh id on the device, which getRegistrationId then gives back.
 */
public final class GCMRegistrar {
	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
	}

	/** The stored registration id, or "" before any registration. */
	public static String getRegistrationId(Context context) {
		return store(context).getString("registration_id", "");
	}

	/** Device check: throws where the device can't take push messages. */
	public static void checkDevice(Context context) {
		if (context == null) {
			throw new UnsupportedOperationException("Device does not have package");
		}
	}

	/** Manifest check: throws when the app lacks the INTERNET permission it needs. */
	public static void checkManifest(Context context) {
		String[] permissions;
		try {
			permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (permissions == null || !java.util.Arrays.asList(permissions).contains(android.Manifest.permission.INTERNET)) {
			throw new IllegalStateException("Application does not define permission " + android.Manifest.permission.INTERNET);
		}
	}

	/** Registers for the sender id; afterwards getRegistrationId gives the new id. */
	public static void register(Context context, String senderId) {
		store(context).edit().putString("registration_id", senderId + ":" + UUID.randomUUID()).commit();
	}
}
