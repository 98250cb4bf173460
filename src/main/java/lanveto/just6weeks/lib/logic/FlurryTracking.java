/*
 * Thin wrapper over the Flurry agent; every activity here calls startSession in onStart and
 * endSession in onStop.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/** Analytics: each screen is a session from its onStart to its onStop. */
public class FlurryTracking {

	public static void startSession(Context context) {
		// The API key comes from resources, so each app build reports under its own key.
		FlurryAgent.onStartSession(context, context.getString(R.string.flurry_api_key));
	}

	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
}
