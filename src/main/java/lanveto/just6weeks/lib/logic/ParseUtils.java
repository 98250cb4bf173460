/*
 * Sets up the Parse client once per process and reads the ad type from its remote config. The
 * static initialized flag is shared by init and Config, so getAdType gives the default until init
 * has run. The config itself arrives in the background.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseConfig;

/** The remote config, kept on a Parse server that the resources name. */
public class ParseUtils {
	/**
	 * Static, so it lasts as long as the process.
	 */
	private static boolean initialized = false;

	/** Connects once per process and asks in the background for the latest config. */
	public static void init(Context context) {
		if (!initialized) {
			Parse.initialize(new Parse.Configuration.Builder(context.getApplicationContext())
					.applicationId(context.getString(R.string.parse_application_id))
					.clientKey(context.getString(R.string.parse_client_key))
					.server(context.getString(R.string.parse_server_url))
					.build());
			initialized = true;
			// The fetch runs in the background; until it finishes, getCurrentConfig returns the
			// last cached config.
			ParseConfig.getInBackground();
		}
	}

	public static class Config {
		private static final String AD_TYPE = "adType";
		/** AdMob, until the server's config says otherwise. */
		private static final int DEFAULT_AD_TYPE = 1;

		/** 1 AdMob, 2 AdBuddiz, anything else none: the config last fetched, else the default. */
		public static int getAdType() {
			// Before init the default is returned, so Parse is never asked before it is set up.
			return initialized ? ParseConfig.getCurrentConfig().getInt(AD_TYPE, DEFAULT_AD_TYPE) : DEFAULT_AD_TYPE;
		}
	}
}
