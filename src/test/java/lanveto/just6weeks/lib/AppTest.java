/*
 * Shared setup and helpers for the Robolectric tests. Before each test, freshInstall rewrites the
 * stored settings, makes Global load again, resets all five trainings and registers the Play
 * services package. The helpers start MainActivity, press views inside one training's item, follow
 * started activities and hand their results back. Each helper drains the main looper afterwards,
 * so posted work has run before a test asserts.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the tests: a fresh install on a phone with Google Play services. Global keeps its state in
 * statics, which outlive one test, so each test starts it again from empty settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The Robolectric application, fetched anew in freshInstall for each test.
	 */
	protected Context context;

	@Before
	public void freshInstall() {
		context = RuntimeEnvironment.getApplication();
		// Five false flags are written first so that loadData below sees no purchased training;
		// commit, unlike apply, finishes the write before loading.
		Global.getSettings(context).edit()
				.putString("purchasedTrainings", Utils.convertBooleanArrayToString(new boolean[5])).commit();
		// Clearing the flag makes loadData read the settings again instead of keeping what the
		// previous test left in the statics.
		Global.dataLoaded = false;
		Global.loadData(context);
		for (int i = 0; i < 5; i++) {
			Global.resetData(context, i);
		}
		Global.setOneTrainingDemo(context, false);
		Global.setSoundOn(context, true);
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(context.getPackageManager()).installPackage(playServices);
	}

	/**
	 * setup() runs create, start and resume; the idle afterwards lets dialogs and other work
	 * posted during start appear before the test looks.
	 */
	protected ActivityController<MainActivity> startMain(Intent intent) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return main;
	}

	protected MainActivity startMain() {
		return startMain(new Intent(context, MainActivity.class)).get();
	}

	/** The item of a training on the main screen (all five are shown in this edition). */
	protected View item(Activity main, int training) {
		// The child index equals the training index, so this relies on the list holding every
		// training in order 0 to 4.
		return ((android.view.ViewGroup) main.findViewById(R.id.layoutTrainings)).getChildAt(training);
	}

	protected void click(Activity main, int training, int viewId) {
		item(main, training).findViewById(viewId).performClick();
		idle();
	}

	/** Checks the activity started next, for a result, and builds it from that intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected, int requestCode) {
		// Each call takes the next activity started for a result, so calls must follow the order
		// in which the screens were started.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		T activity = Robolectric.buildActivity(expected, started.intent).setup().get();
		idle();
		return activity;
	}

	/** Hands an activity's result back to the one that started it, as the system does. */
	protected void returnResult(Activity from, Activity to) {
		// The result code and intent are read from the shadow of 'from', so 'from' must have set
		// its result first; receiveResult then delivers onActivityResult to 'to'.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	protected static int imageRes(ImageView view) {
		// The drawable's source resource id, which tests compare with R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		// Advances the main looper's clock and runs the delayed messages that fall due, such as an
		// animation or a rest timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Work that TrainingActivity hands to a thread of its own ends up posted to the main thread. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 s, draining the looper between tries so
		// that results posted from other threads run; the final assert fails if the condition
		// never holds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
