/*
 * Checks what the main screen shows on a fresh install and where each button leads. Tests set
 * Global state before startMain, so the activity reads that state when it is created. Dialogs are
 * read through ShadowAlertDialog and started intents through the shadow activity. Store links are
 * matched against the full_version_uri string, and offers are queued in Batch.Unlock before start.
 * Two tests change the package manager, to cover a missing Play services package and a particular
 * installer.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import lanveto.just6weeks.lib.activities.HelpActivity;
import lanveto.just6weeks.lib.activities.InitialTestActivity;
import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.activities.TrainingActivity;
import lanveto.just6weeks.lib.logic.Global;

import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, the ways Start goes, and the store and offers. */
public class MainActivityTest extends AppTest {

	/**
	 * Text of one view inside one training's item.
	 */
	private String text(MainActivity main, int training, int id) {
		return ((TextView) item(main, training).findViewById(id)).getText().toString();
	}

	/**
	 * Layout height of the info area; in these tests 148 means expanded and 69 means collapsed.
	 */
	private int height(MainActivity main, int training) {
		return item(main, training).findViewById(R.id.layoutTrainingInfo).getLayoutParams().height;
	}

	/**
	 * The looper is drained first, since the store intent may come from a posted callback; a VIEW
	 * intent for the full version URI is then expected.
	 */
	private void assertStorePageOpened(MainActivity main) {
		idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(context.getString(R.string.full_version_uri)), store.getData());
	}

	@Test
	public void mainScreenListsTrainingsAndExpandsOneAtATime() {
		MainActivity main = startMain();
		// On a fresh install every training is on day 0, runs as a demo, has its alarm off, shows
		// Buy and hides the price.
		String[] titles = { "Pushups", "Sit-ups", "Dips", "Squats", "Pull-ups" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], text(main, i, R.id.textViewTraining));
			assertEquals("Week 1, day 1", text(main, i, R.id.textViewWeekNDay));
			assertEquals("Demo", text(main, i, R.id.btnStart));
			assertEquals(R.drawable.alarm_off, imageRes((ImageView) item(main, i).findViewById(R.id.imageViewAlarm)));
			assertEquals(View.VISIBLE, item(main, i).findViewById(R.id.btnBuy).getVisibility());
			assertEquals(View.GONE, item(main, i).findViewById(R.id.textPrice).getVisibility());
		}

		click(main, 0, R.id.imageButtonInfoBG);
		// The expansion is animated, so one second of looper time lets it finish before the height
		// is read.
		idleFor(1000);
		assertEquals(148, height(main, 0));
		// Opening training 3 collapses training 0 back to 69, so only one item is expanded at a
		// time, and neither tap starts an activity.
		click(main, 3, R.id.imageButtonInfoBG);
		idleFor(1000);
		assertEquals(69, height(main, 0));
		assertEquals(148, height(main, 3));
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, 3, R.id.btnBuy);
		assertStorePageOpened(main);
	}

	@Test
	public void lockedTrainingShowsPriceAndOpensStore() {
		// With the one-training demo, training 2 is locked and shows its price in place of week
		// and day, while training 0 keeps its day.
		Global.setOneTrainingDemo(context, true);
		MainActivity main = startMain();
		assertEquals(View.VISIBLE, item(main, 2).findViewById(R.id.textPrice).getVisibility());
		assertEquals(View.GONE, item(main, 2).findViewById(R.id.textViewWeekNDay).getVisibility());
		assertEquals(View.VISIBLE, item(main, 0).findViewById(R.id.textViewWeekNDay).getVisibility());

		// Tapping the locked item leaves it collapsed and opens the store instead.
		click(main, 2, R.id.imageButtonInfoBG);
		idleFor(1000);
		assertEquals(69, height(main, 2));
		assertStorePageOpened(main);
	}

	@Test
	public void demoDialogBuyOpensStore() {
		MainActivity main = startMain();
		click(main, 1, R.id.btnStart);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.demo_description, "Sit-ups"), shadowOf(dialog).getMessage().toString());
		// The negative button of the demo dialog is the one that opens the store.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertStorePageOpened(main);
	}

	@Test
	public void demoEndedRestartGoesBackToWeekOne() {
		// Day 6 is week 3, day 1, just past the six demo days, so Start offers a restart; choosing
		// it sets day 0 and starts nothing.
		Global.setNeedTest(context, 2, false);
		Global.setDay(context, 2, 6);
		MainActivity main = startMain();
		click(main, 2, R.id.btnStart);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.demo_ended_restart_description, "Dips"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, Global.getDay(2));
		assertEquals("Week 1, day 1", text(main, 2, R.id.textViewWeekNDay));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void reminderDataAtTheEndAsksToContinue() {
		Global.setNeedTest(context, 3, false);
		// Day 18 is past the last day, 17, so the item reads completed. The timer:3 data asks
		// whether to continue, and yes sets day 9, which is week 4, day 1.
		Global.setDay(context, 3, 18);
		MainActivity main = startMain(new Intent(context, MainActivity.class).setData(Uri.parse("timer:3"))).get();
		assertEquals(context.getString(R.string.completed_real), text(main, 3, R.id.textViewWeekNDay));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.continue_progress), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(9, Global.getDay(3));
		assertEquals("Week 4, day 1", text(main, 3, R.id.textViewWeekNDay));
	}

	@Test
	public void startShowsHelpOnlyOnTheFirstDayOfAWeek() {
		// Training 0 is on day 0, the first of a week, so Start shows help (code 1); training 4 on
		// day 1 goes straight to training (code 3).
		Global.setNeedTest(context, 0, false);
		Global.setNeedTest(context, 4, false);
		Global.setDay(context, 4, 1);
		MainActivity main = startMain();
		click(main, 0, R.id.btnStart);
		next(main, HelpActivity.class, 1);
		click(main, 4, R.id.btnStart);
		next(main, TrainingActivity.class, 3);
	}

	@Test
	public void reminderForATrainingBeforeItsDayStartsTheTest() {
		// Training 1 still needs its test on a fresh install, so the reminder link opens the
		// initial test for it.
		MainActivity main = startMain(new Intent(context, MainActivity.class).setData(Uri.parse("timer:1"))).get();
		assertEquals(1, next(main, InitialTestActivity.class, 2).getIntent().getIntExtra("training", -1));
	}

	@Test
	public void discountOfferShowsItsDialogUntilProIsOwned() {
		// The offer holds DISCOUNT_50 among other features and still brings up the discount
		// dialog, whose negative button opens the store.
		Batch.Unlock.addPendingOffer(new Offer("offer", Arrays.asList(new Feature("OTHER"), new Feature("DISCOUNT_50"))));
		MainActivity main = startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.discount_50), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertStorePageOpened(main);

		// The reset clears the last dialog, so the null check below sees only what the second
		// start, with all programs owned, shows.
		ShadowAlertDialog.reset();
		Global.setPurchasedAllPrograms(context);
		Batch.Unlock.addPendingOffer(new Offer("offer", Arrays.asList(new Feature("DISCOUNT_50"))));
		startMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingPlayServicesDialogClosesTheScreen() {
		// Without the Play services package a dialog shows, and the activity stays open until that
		// dialog is dismissed.
		shadowOf(context.getPackageManager()).removePackage("com.google.android.gms");
		MainActivity main = startMain();
		assertEquals(1, Global.getAppVersion());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		dialog.dismiss();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void samsungAppsInstallWithoutProIsClosed() {
		// With this installer and no pro unlock the screen finishes at once, though the items are
		// already laid out with Demo.
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.sec.android.app.samsungapps");
		MainActivity main = startMain();
		assertTrue(main.isFinishing());
		assertEquals("Demo", ((Button) item(main, 0).findViewById(R.id.btnStart)).getText().toString());
	}
}
