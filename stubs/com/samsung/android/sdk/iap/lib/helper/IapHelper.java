// Stand-in for Samsung in-app purchase (an outside SDK/service that can't be had here):
// there is no billing service here, so no purchase is known and isItemOwned always answers
// false (unpaid).
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

public class IapHelper {
	private static IapHelper instance;

	private IapHelper() {
	}

	public static synchronized IapHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IapHelper();
		}
		return instance;
	}

	public boolean isItemOwned(String itemId) {
		return false;
	}
}
