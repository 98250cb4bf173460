// Stand-in for Google Mobile Ads (an outside SDK/service that can't be had here):
// the ad event listener callers extend. There is no ad server here, so no ad is ever shown
// and onAdClosed is never called by the stand-in.
package com.google.android.gms.ads;

/**
 * The Mobile Ads AdListener also has onAdLoaded, onAdOpened and onAdFailedToLoad; this stub has
 * only onAdClosed.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
