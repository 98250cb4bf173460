// Stand-in for Flurry analytics (an outside SDK/service that can't be had here):
// there is no analytics server here, so nothing is sent; the stand-in only counts open
// sessions, never below 0.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private static int openSessions;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}
}
