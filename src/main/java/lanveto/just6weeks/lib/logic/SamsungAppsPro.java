/*
 * Checks and caches ownership of the pro item for Samsung Apps installs. initSamsungAppsPro asks
 * Samsung's billing, stores the answer in the app's settings, unlocks all trainings when it is
 * owned and tells the handler. loadSharedPreferences applies the stored answer at start, so an
 * unlock holds without a new check.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

/**
 * The pro unlock sold through Samsung Apps. A build installed from Samsung Apps checks with
 * Samsung's billing that the pro item is owned: owned unlocks all trainings and refreshes the list
 * (message 0); not owned closes the main screen (message 1). Other installs buy in their own store
 * and are not checked here.
 */
public class SamsungAppsPro {
	private static final String SAMSUNG_APPS_INSTALLER = "com.sec.android.app.samsungapps";
	/**
	 * The settings key under which the last ownership answer is stored.
	 */
	private static final String SAMSUNG_APPS_PRO = "samsung_apps_pro";

	public static void initSamsungAppsPro(Activity activity, Handler handler) {
		// The installer name is null when unknown, and equals then returns false, so such installs
		// are not checked.
		if (SAMSUNG_APPS_INSTALLER.equals(activity.getPackageManager().getInstallerPackageName(activity.getPackageName()))) {
			boolean owned = IapHelper.getInstance(activity).isItemOwned(activity.getString(R.string.samsung_apps_pro_item));
			// commit writes synchronously, so the answer is on disk before the handler is told.
			Global.getSettings(activity).edit().putBoolean(SAMSUNG_APPS_PRO, owned).commit();
			if (owned) {
				Global.setPurchasedAllPrograms(activity);
			}
			// Sent only after a Samsung Apps check; other installs send no message.
			handler.sendEmptyMessage(owned ? 0 : 1);
		}
	}

	/** The last check's answer holds until the next one. */
	public static void loadSharedPreferences(Context context) {
		if (Global.getSettings(context).getBoolean(SAMSUNG_APPS_PRO, false)) {
			Global.setPurchasedAllPrograms(context);
		}
	}
}
