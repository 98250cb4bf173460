// Stand-in for the AdBuddiz ad SDK (an outside SDK/service that can't be had here):
// the callbacks the app receives about ads. The stand-in only ever calls didFailToShowAd.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didShowAd();

	void didHideAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didCacheAd();
}
