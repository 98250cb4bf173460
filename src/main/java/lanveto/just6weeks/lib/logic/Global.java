/*
 * Keeps the app's persisted state in static fields, for five training programs held as five-slot
 * arrays indexed by programIndex, and handles the interstitial ads. loadData, called through init,
 * fills the fields once from the default SharedPreferences. Getters then read memory only. Each
 * setter updates memory and writes back through commit, and array fields are stored whole as one
 * string. createInterstitialAd picks the ad network from remote config and starts loading;
 * showInterstitialAd later shows from whichever network was picked, and checkAdBuddizLoaded can
 * switch to AdMob when AdBuddiz has nothing ready.
 */
package lanveto.just6weeks.lib.logic;

import lanveto.just6weeks.lib.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

@SuppressLint("CommitPrefEdits")
public class Global {
	private static final String DAYS = "days";
	private static final String COLUMNS = "columns";
	private static final String SETS = "sets";
	private static final String NEED_TEST = "needTest";
	private static final String PURCHASED_TRAININGS = "purchasedTrainings";
	private static final String RATED = "rated";
	private static final String RATE_LATER = "rate_later";
	private static final String LITE_FULL_POLICY = "lite_full_policy";
	private static final String TRAINING_DONE_COUNT = "training_done_count";
	/**
	 * Guards loadData so preferences are read once per process; loadData sets it to true only
	 * after every field has been read.
	 */
	public static boolean dataLoaded = false;
	private static final String JUMP_TO_WEEK3 = "jump_to_week3";
	private static final String USER_SETS = "user_sets";
	private static final String NEED_REPEAT_WORKOUT = "need_repeat_workout";
	private static final String ONE_TRAINING_DEMO = "one_training_demo";
	private static final String SOUND_ON = "sound_on";
	private static final String DISABLE_AD_LAST_TIME = "disable_ad_last_time";
	private static final String DISABLE_AD_REMAINING_TIME = "disable_ad_remaining_time";
	private static final String APP_VERSION = "app_version";
	private static final String UPDATED = "updated";

	/**
	 * None is chosen when the config value is neither 1 nor 2; with None, showInterstitialAd shows
	 * nothing.
	 */
	public enum AdType {None, AdMob, AdBuddiz};
	private static AdType adType;

	private static InterstitialAd interstitial;
	
	/**
	 * Defaults used until loadData finds a stored string for the key; slot i belongs to program i
	 * (0 to 4).
	 */
	private static int[] days = { 0, 0, 0, 0, 0 };
	private static int[] columns = { 0, 0, 0, 0, 0 };
	private static int[] sets = { 0, 0, 0, 0, 0 };
	/**
	 * True by default, so every program starts out needing its test until setNeedTest clears it.
	 */
	private static boolean[] needTest = { true, true, true, true, true };
	private static boolean[] purchasedTrainings = { false, false, false, false, false };
	private static boolean[] jumpToWeek3 = { false, false, false, false, false };
	private static String[] userSets = { "", "", "", "", "" };
	private static boolean[] needRepeatWorkout = { false, false, false, false, false };
	
	/**
	 * These display values are set once by init from the first activity's display metrics;
	 * densitySet stops later calls from overwriting them.
	 */
	private static float density = 0;
	public static boolean densitySet = false;
	private static int densityDpi = 0;
	private static int heightPixels = 0;
	
	private static boolean rated = false;
	private static boolean rateLater;
	
	private static int trainingDoneCount = 0;
	
	private static boolean oneTrainingDemo = false;
	private static boolean soundOn;
	
	private static long disableAdLastTimeMillis = 0l;
	private static long disableAdRemainingTimeMillis = 0l;
	
	private static int appVersion = 0;
	private static boolean updated = false;
	
	public static boolean isUpdated() {
		return updated;
	}
	
	public static void setUpdated(Context context, boolean _updated) {
		updated = _updated;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putBoolean(UPDATED, updated);
		editor.commit();
	}
	
	/**
	 * Call from an activity before using any getter, so display values and stored data are in
	 * memory.
	 */
	public static void init(Activity activity) {
		if (!densitySet) {
			setDensity(Utils.getDisplayMetrics(activity).density);
			setDensityDpi(Utils.getDisplayMetrics(activity).densityDpi);
			setHeightPixels(Utils.getDisplayMetrics(activity).heightPixels);
			densitySet = true;
		}
		
		if (!dataLoaded) {
			Global.loadData(activity);
		}
	}

	public static SharedPreferences getSettings(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns at once if data was already loaded, so values set in memory since then are not
	 * replaced by stored ones.
	 */
	public static void loadData(Context context) {
		if (!dataLoaded) {
			SharedPreferences settings = getSettings(context);
	
			String data = settings.getString(DAYS, null);
			if (data != null) {
				days = Utils.convertStringToIntArray(data);
			}
	
			data = settings.getString(COLUMNS, null);
			if (data != null) {
				columns = Utils.convertStringToIntArray(data);
			}
			
			data = settings.getString(SETS, null);
			if (data != null) {
				sets = Utils.convertStringToIntArray(data);
			}
			
			data = settings.getString(NEED_TEST, null);
			if (data != null) {
				needTest = Utils.convertStringToBooleanArray(data);
			}
			
			data = settings.getString(PURCHASED_TRAININGS, null);
			if (data != null) {
				purchasedTrainings = Utils.convertStringToBooleanArray(data);
			}
			
			// The installed edition overrides the stored purchases, in memory only: the full
			// edition unlocks all five, the pushups edition only program 0 and the situps edition
			// only program 1. Stored purchases count only in the other editions.
			if (Utils.isFullVersion(context)) {
				purchasedTrainings = new boolean[] { true, true, true, true, true };
			} else if (Utils.isPushupsVersion(context)) {
				purchasedTrainings = new boolean[] { true, false, false, false, false };
			} else if (Utils.isSitupsVersion(context)) {
				purchasedTrainings = new boolean[] { false, true, false, false, false };
			}
			
			rated = settings.getBoolean(RATED, false);
			// Defaults to true when never stored, unlike rated, which defaults to false.
			rateLater = settings.getBoolean(RATE_LATER, true);
			
			trainingDoneCount = settings.getInt(TRAINING_DONE_COUNT, 0);
			
			data = settings.getString(JUMP_TO_WEEK3, null);
			if (data != null) {
				jumpToWeek3 = Utils.convertStringToBooleanArray(data);
			}
			
			data = settings.getString(USER_SETS, null);
			if (data != null) {
				userSets = Utils.convertStringToStringArray(data);
			}
			
			data = settings.getString(NEED_REPEAT_WORKOUT, null);
			if (data != null) {
				needRepeatWorkout = Utils.convertStringToBooleanArray(data);
			}
			
			oneTrainingDemo = settings.getBoolean(ONE_TRAINING_DEMO, false);
			soundOn = settings.getBoolean(SOUND_ON, true);
			
			disableAdLastTimeMillis = settings.getLong(DISABLE_AD_LAST_TIME, 0l);
			disableAdRemainingTimeMillis = settings.getLong(DISABLE_AD_REMAINING_TIME, 0l);
			
			appVersion = settings.getInt(APP_VERSION, 0);
			updated = settings.getBoolean(UPDATED, false);
			
			SamsungAppsPro.loadSharedPreferences(context);
			
			// Set last, so if reading fails partway the next call reads everything again.
			dataLoaded = true;
		}
	}
	
	/**
	 * Puts one program back to its starting values and stores all seven arrays in a single commit;
	 * purchases are not touched.
	 */
	public static void resetData(Context context, int programIndex) {
		Global.days[programIndex] = 0;
		Global.columns[programIndex] = 0;
		Global.sets[programIndex] = 0;
		Global.needTest[programIndex] = true;
		Global.jumpToWeek3[programIndex] = false;
		Global.userSets[programIndex] = "";
		Global.needRepeatWorkout[programIndex] = false;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(DAYS, Utils.convertIntArrayToString(Global.days));
		editor.putString(COLUMNS, Utils.convertIntArrayToString(Global.columns));
		editor.putString(SETS, Utils.convertIntArrayToString(Global.sets));
		editor.putString(NEED_TEST, Utils.convertBooleanArrayToString(Global.needTest));
		editor.putString(JUMP_TO_WEEK3, Utils.convertBooleanArrayToString(Global.jumpToWeek3));
		editor.putString(USER_SETS, Utils.convertStringArrayToString(Global.userSets));
		editor.putString(NEED_REPEAT_WORKOUT, Utils.convertBooleanArrayToString(Global.needRepeatWorkout));
		editor.commit();
	}

	public static int getDay(int programIndex) {
		return days[programIndex];
	}

	/**
	 * The whole days array is stored again, not just this program's slot.
	 */
	public static void setDay(Context context, int programIndex, int day) {
		Global.days[programIndex] = day;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(DAYS, Utils.convertIntArrayToString(days));
		editor.commit();
	}
	
	/**
	 * Zero-based week at three training days per week, e.g. day 7 gives week 2 and day 17 gives
	 * week 5.
	 */
	public static int getWeek(int programIndex) {
		return getDay(programIndex) / 3;
	}

	public static int getColumn(int programIndex) {
		return columns[programIndex];
	}
	
	public static void setColumn(Context context, int programIndex, int column) {
		Global.columns[programIndex] = column;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(COLUMNS, Utils.convertIntArrayToString(columns));
		editor.commit();
	}

	public static int getSet(int programIndex) {
		return sets[programIndex];
	}
	
	public static void setSet(Context context, int programIndex, int set) {
		Global.sets[programIndex] = set;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(SETS, Utils.convertIntArrayToString(sets));
		editor.commit();
	}

	public static void setNeedTest(Context context, int programIndex, boolean _needTest) {
		Global.needTest[programIndex] = _needTest;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(NEED_TEST, Utils.convertBooleanArrayToString(Global.needTest));
		editor.commit();
	}
	
	public static boolean getNeedTest(int programIndex) {
		return needTest[programIndex];
	}
	
	public static boolean getJumpToWeek3(int programIndex) {
		return jumpToWeek3[programIndex];
	}

	public static void setJumpToWeek3(Context context, int programIndex, boolean _jumpToWeek3) {
		Global.jumpToWeek3[programIndex] = _jumpToWeek3;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(JUMP_TO_WEEK3, Utils.convertBooleanArrayToString(Global.jumpToWeek3));
		editor.commit();
	}
	
	/**
	 * Persists all five as purchased; loadData still lets the installed edition override this on
	 * the next load.
	 */
	public static void setPurchasedAllPrograms(Context context) {
		for (int i = 0; i < 5; i++) {
			Global.purchasedTrainings[i] = true;
		}
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(PURCHASED_TRAININGS, Utils.convertBooleanArrayToString(Global.purchasedTrainings));
		editor.commit();
	}
	
	public static boolean isPurchasedTrainingByIndex(int programIndex) {
		return purchasedTrainings[programIndex];
	}
	
	/**
	 * With the one-training demo, only program 0 can be a demo, e.g. unpurchased program 0 gives
	 * true but unpurchased program 3 gives false; otherwise any unpurchased program is a demo.
	 */
	public static boolean isDemo(int programIndex) {
		boolean result = true;
		
		if (Global.isOneTrainingDemo()) {
			result = Global.purchasedTrainings[programIndex] == false && programIndex == 0;
		} else {
			result = Global.purchasedTrainings[programIndex] == false;
		}
		
		return result;
	}
	
	public static boolean isPurchasedAllPrograms() {
		return getPurchasedCount() == 5;
	}
	
	public static int getPurchasedCount() {
		int result = 0;
		for (boolean purchased: purchasedTrainings) {
			result += purchased ? 1 : 0;
		}
		
		return result;
	}
	
	/**
	 * Appends the number of programs not yet bought, e.g. two purchased gives "full_product_3" and
	 * all five gives "full_product_0".
	 */
	public static String getPurchaseFullProduct() {
		String result = "full_product_";
		
		result += 5 - getPurchasedCount();
		
		return result;
	}

	public static float getDensity() {
		return density;
	}

	public static void setDensity(float _density) {
		density = _density;
	}

	public static int getDensityDpi() {
		return densityDpi;
	}

	public static void setDensityDpi(int _densityDpi) {
		densityDpi = _densityDpi;
	}

	public static boolean isRated() {
		return rated;
	}

	public static void setRated(Context context, boolean _rated) {
		rated = _rated;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putBoolean(RATED, rated);
		editor.commit();
	}
	
	public static boolean isRateLater() {
		return rateLater;
	}

	public static void setRateLater(Context context, boolean _rateLater) {
		rateLater = _rateLater;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putBoolean(RATE_LATER, rateLater);
		editor.commit();
	}

	public static int getTrainingDoneCount() {
		return trainingDoneCount;
	}

	public static void addTrainingDoneCount(Context context) {
		trainingDoneCount++;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putInt(TRAINING_DONE_COUNT, trainingDoneCount);
		editor.commit();
	}

	/**
	 * A demo runs 6 days, two weeks at three days each; otherwise the full 18 days, six weeks.
	 */
	public static int getTrainingDaysIncludeDemo(int programIndex) {
		return isDemo(programIndex) ? 6 : 18;
	}

	/**
	 * Titles come from a resource array in program order, so its length must cover programIndex.
	 */
	public static String getTrainingTitle(Context context, int programIndex) {
		return context.getResources().getStringArray(R.array.training_title)[programIndex];
	}
	
	public static String getUserSets(int programIndex) {
		return userSets[programIndex];
	}

	public static void setUserSets(Context context, int programIndex, String userSet) {
		Global.userSets[programIndex] = userSet;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(USER_SETS, Utils.convertStringArrayToString(userSets));
		editor.commit();
	}
	
	public static void setNeedRepeatWorkout(Context context, int programIndex, boolean _needRepeat) {
		Global.needRepeatWorkout[programIndex] = _needRepeat;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putString(NEED_REPEAT_WORKOUT, Utils.convertBooleanArrayToString(Global.needRepeatWorkout));
		editor.commit();
	}

	public static boolean getNeedRepeatWorkout(int programIndex) {
		return needRepeatWorkout[programIndex];
	}

	public static boolean isOneTrainingDemo() {
		return oneTrainingDemo;
	}

	public static void setOneTrainingDemo(Context context, boolean _oneTrainingDemo) {
		oneTrainingDemo = _oneTrainingDemo;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putBoolean(ONE_TRAINING_DEMO, oneTrainingDemo);
		editor.commit();
	}

	public static boolean isSoundOn() {
		return soundOn;
	}
	
	public static void setSoundOn(Context context, boolean _soundOn) {
		soundOn = _soundOn;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putBoolean(SOUND_ON, soundOn);
		editor.commit();
	}

	public static long getDisableAdLastTimeMillis() {
		return disableAdLastTimeMillis;
	}

	public static void setDisableAdLastTimeMillis(Context context, long _disableAdLastTime) {
		disableAdLastTimeMillis = _disableAdLastTime;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putLong(DISABLE_AD_LAST_TIME, disableAdLastTimeMillis);
		editor.commit();
	}

	public static long getDisableAdRemainingTimeMillis() {
		return disableAdRemainingTimeMillis;
	}

	public static void setDisableAdRemainingTimeMillis(Context context, 
			long _disableAdRemainingTime) {
		disableAdRemainingTimeMillis = _disableAdRemainingTime;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putLong(DISABLE_AD_REMAINING_TIME, disableAdRemainingTimeMillis);
		editor.commit();
	}

	public static int getHeightPixels() {
		return heightPixels;
	}

	public static void setHeightPixels(int _heightPixels) {
		heightPixels = _heightPixels;
	}

	public static int getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(Context context, int _appVersion) {
		appVersion = _appVersion;
		
		SharedPreferences.Editor editor = Global.getSettings(context).edit();
		editor.putInt(APP_VERSION, appVersion);
		editor.commit();
	}
	
	/**
	 * Compares the stored version with the installed versionCode. If the lookup fails the new
	 * version stays 0 and nothing changes. A stored 0 counts as a first run, so the version is
	 * saved without setting updated. For example, stored 12 and installed 13 sets updated and
	 * saves 13. Run after loadData, or the stored version still reads as 0. updated is only set
	 * here, never cleared; setUpdated clears it.
	 */
	public static void updateAppVersion(Context context) {
		int newAppVersion = 0;
		try {
			newAppVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appVersion < newAppVersion) {
			if (appVersion != 0) {
				updated = true;
			}
			
			appVersion = newAppVersion;
			
			SharedPreferences.Editor editor = Global.getSettings(context).edit();
			editor.putInt(APP_VERSION, appVersion);
			editor.putBoolean(UPDATED, updated);
			editor.commit();
		}
	}
	
	/**
	 * Returns true only when an ad was actually shown. When ads are needed, adType must already
	 * have been set by createInterstitialAd.
	 */
	public static boolean showInterstitialAd(Activity activity) {
		boolean 				result = false;
		
		if (Utils.needAd(activity)) {
			switch (adType) {
			case AdMob: result = showInterstitialAdMob(activity); break;
			case AdBuddiz: result = showInterstitialAdBuddiz(activity); break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns false while the AdMob ad is still loading or was never created.
	 */
	public static boolean showInterstitialAdMob(Activity activity) {
		boolean 				result = false;
		
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			result = true;
		}
		
		return result;
	}
	
	public static boolean showInterstitialAdBuddiz(Activity activity) {
		boolean 				result = false;
		
		if (AdBuddiz.isReadyToShowAd(activity)) {
			AdBuddiz.showAd(activity);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * The config value picks the network: 1 for AdMob, 2 for AdBuddiz, anything else for None.
	 * When ads are not needed, adType keeps its previous value.
	 */
	public static void createInterstitialAd(Activity activity, final JWAdListener listener) {
		if (Utils.needAd(activity)) {
			switch (ParseUtils.Config.getAdType()) {
			case 1: adType = AdType.AdMob; createInterstitialAdMob(activity, listener); break;
			case 2: adType = AdType.AdBuddiz; createInterstitialAdBuddiz(activity, listener); break;
			default: adType = AdType.None; break;
			}
		}
	}
	
	/**
	 * Replaces any earlier interstitial, so one already loaded is dropped and loading starts
	 * again.
	 */
	private static void createInterstitialAdMob(Activity activity, final JWAdListener listener) {
		interstitial = null;
		
		// Create the interstitial.
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(Store.getAdMobInterstitialAppID(activity));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		if (listener != null) {
			// The listener only hears about the ad closing; super is called after it.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					listener.onAdClosed();
					
					super.onAdClosed();
				}
			});
		}

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * Only the lite, pushups and situps editions set up AdBuddiz. In other editions nothing is
	 * cached, so checkAdBuddizLoaded later switches to AdMob.
	 */
	private static void createInterstitialAdBuddiz(Activity activity, final JWAdListener listener) {
		if (Utils.isLiteVersion(activity) || Utils.isPushupsVersion(activity)
				|| Utils.isSitupsVersion(activity)) {
			AdBuddiz.setPublisherKey(Store.getAdBuddizAppID(activity));
	    	// The delegate forwards only the hide event to the listener, as onAdClosed; the other
	    	// callbacks do nothing.
	    	AdBuddiz.setDelegate(new AdBuddizDelegate() {
				
				@Override
				public void didShowAd() {
				}
				
				@Override
				public void didHideAd() {
					if (listener != null) {
						listener.onAdClosed();
					}
				}
				
				@Override
				public void didFailToShowAd(AdBuddizError error) {
				}
				
				@Override
				public void didClick() {
				}

				@Override
				public void didCacheAd() {
				}
			});
	    	AdBuddiz.cacheAds(activity);
		}
	}
	
	/**
	 * If AdBuddiz was picked but has no ad ready when this runs, switches adType to AdMob and
	 * starts loading an AdMob ad with the same listener.
	 */
	public static void checkAdBuddizLoaded(Activity activity, JWAdListener listener) {
		if (Utils.needAd(activity)) {
			if (adType == AdType.AdBuddiz) {
				if (!AdBuddiz.isReadyToShowAd(activity)) {
					adType = AdType.AdMob;
					createInterstitialAdMob(activity, listener);
				}
			}
		}
	}
}
