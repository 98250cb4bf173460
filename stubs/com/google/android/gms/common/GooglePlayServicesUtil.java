// Stand-in for Google Play services (an outside SDK/service that can't be had here):
// checks through the device's PackageManager whether the Play services package is installed
// and enabled (no version check, so SERVICE_VERSION_UPDATE_REQUIRED is never answered), and
// builds a plain error dialog for a result code. The dialog is returned, not shown.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	private static final String PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
		// Only presence and the enabled flag are checked here; the Play services check also
		// verifies the package signature and can answer SERVICE_INVALID, which this stub never
		// does.
		if (!info.enabled) {
			return ConnectionResult.SERVICE_DISABLED;
		}
		return ConnectionResult.SUCCESS;
	}

	// requestCode is unused by the stand-in: its dialog only has an OK button that starts nothing.
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message;
		switch (errorCode) {
			case ConnectionResult.SERVICE_MISSING:
				message = "Google Play services needs to be installed.";
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				message = "Google Play services needs to be updated.";
				break;
			case ConnectionResult.SERVICE_DISABLED:
				message = "Google Play services needs to be enabled.";
				break;
			default:
				message = "There is a problem with Google Play services.";
				break;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage(message)
				.setPositiveButton("OK", null)
				.create();
	}
}
