/*
 * Static helpers for the store the build is sold in. Everything that varies between builds is read
 * from resources, and offers apply to every edition but the full one.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store the app is sold in. Its name, the full edition's page and the ad ids are resources, so
 * each app build sets its own.
 */
public class Store {

	/** Batch offers sell the full edition, so every other edition takes part. */
	public static boolean isBatchAvailable(Context context) {
		// True for the lite, pushups and situps editions.
		return !Utils.isFullVersion(context);
	}

	/** Every edition is sold in a store that has a page for the full edition. */
	public static boolean hasLinkToStore() {
		return true;
	}

	public static String getName(Context context) {
		return context.getString(R.string.store_name);
	}

	public static void goToFullVersion(Activity activity) {
		// Opens the full edition's page with ACTION_VIEW; with no app to handle the URI,
		// startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.full_version_uri))));
	}

	public static String getAdMobInterstitialAppID(Activity activity) {
		// Read from resources, so each build shows its own ad unit.
		return activity.getString(R.string.admob_interstitial_id);
	}

	public static String getAdBuddizAppID(Activity activity) {
		return activity.getString(R.string.adbuddiz_publisher_key);
	}
}
