// Stand-in for the AdBuddiz ad SDK (an outside SDK/service that can't be had here):
// there is no ad server here, so cacheAds caches nothing, isReadyToShowAd answers false
// (nothing available) and showAd reports NO_MORE_AVAILABLE_ADS to the delegate, if one is set.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {
	private static String publisherKey;
	private static AdBuddizDelegate delegate;

	private AdBuddiz() {
	}

	public static void setPublisherKey(String key) {
		publisherKey = key;
	}

	public static void setDelegate(AdBuddizDelegate newDelegate) {
		delegate = newDelegate;
	}

	// No ad server here: nothing gets cached.
	public static void cacheAds(Activity activity) {
	}

	// Nothing is ever cached here.
	public static boolean isReadyToShowAd(Activity activity) {
		return false;
	}

	public static void showAd(Activity activity) {
		if (!isReadyToShowAd(activity) && delegate != null) {
			delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
		}
	}
}
