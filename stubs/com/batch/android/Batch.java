// Stand-in for the Batch offers/unlock SDK (an outside SDK/service that can't be had here):
// there is no Batch server here, so offers only come from Unlock.addPendingOffer, which stands
// for the server having an offer for this install (only tests call it). onStart delivers every
// pending offer, in order, to the unlock listener and clears them; while no listener is set,
// offers stay pending. onStop and onNewIntent have nothing to do here; onDestroy only drops the
// listener when it is the destroyed activity.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Batch {
	private Batch() {
	}

	public static void onStart(Activity activity) {
		Unlock.deliverPending();
	}

	// Nothing to do in the stand-in.
	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		if (Unlock.listener == activity) {
			Unlock.listener = null;
		}
	}

	// Nothing to do in the stand-in.
	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static class Unlock {
		private static BatchUnlockListener listener;
		private static final List<Offer> pending = new ArrayList<Offer>();

		public static void setUnlockListener(BatchUnlockListener newListener) {
			listener = newListener;
		}

		public static void addPendingOffer(Offer offer) {
			pending.add(offer);
		}

		private static void deliverPending() {
			if (listener == null) {
				return;
			}
			List<Offer> offers = new ArrayList<Offer>(pending);
			pending.clear();
			for (Offer offer : offers) {
				listener.onRedeemAutomaticOffer(offer);
			}
		}
	}
}
