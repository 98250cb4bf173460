// Stand-in for the Batch offers/unlock SDK (an outside SDK/service that can't be had here):
// receives offers that are redeemed automatically.
package com.batch.android;

public interface BatchUnlockListener {
	void onRedeemAutomaticOffer(Offer offer);
}
