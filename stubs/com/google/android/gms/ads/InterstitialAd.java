// Stand-in for Google Mobile Ads (an outside SDK/service that can't be had here):
// an interstitial ad slot. There is no ad server here, so loadAd loads nothing, isLoaded
// answers false (nothing available) and show shows nothing. The ad unit id and listener are
// only kept.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// No ad network here: nothing is loaded.
	public void loadAd(AdRequest request) {
	}

	// No ad is ever loaded here.
	public boolean isLoaded() {
		return false;
	}

	// Nothing is loaded, so nothing is shown.
	public void show() {
	}
}
