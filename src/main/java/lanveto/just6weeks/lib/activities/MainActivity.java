/*
 * Shows the app's home screen, with one expandable card per training type, and routes the user
 * from those cards into the test, training, statistics, settings, alarm and store screens.
 * onCreate builds the cards once with createTrainingItems, and refresh later rewrites their text,
 * icons, button weights and visibility from Global and the alarm database. Every button carries
 * its training index as a tag, so onClick stores it in mTraining, and the dialogs, intents and
 * onActivityResult all read that shared field. onActivityResult chains the flow onward, from a
 * finished training to the congratulations screen and from there to closing this activity. When
 * only the push-ups or sit-ups variant is running, the screen holds a single card at list index 0,
 * which is always expanded.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.db.RecordsDBHelper;
import lanveto.just6weeks.lib.logic.ExpandCollapseAnimation;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.ParseUtils;
import lanveto.just6weeks.lib.logic.SamsungAppsPro;
import lanveto.just6weeks.lib.logic.Store;
import lanveto.just6weeks.lib.logic.Utils;
import lanveto.just6weeks.lib.logic.VisibilityAnimation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import phb.yuho.mxita.ewcp;

public class MainActivity extends Activity implements View.OnClickListener, BatchUnlockListener {
	
	/**
	 * Half-open range of training indices this screen shows. The default 0..5 covers the five
	 * cases built in createTrainingItems, and the single-training variants narrow it to one index,
	 * for example 1..2 for sit-ups.
	 */
	private int mFromTrainingType = 0;
	private int mToTrainingType = 5;

	private List<TrainingView> mTrainingViews;

	private boolean samsungAppsProChecked;
	private Dialog gcDialog;
	
	private RecordsDBHelper mDbHelper;
	/**
	 * Index of the training the user last acted on. Dialog callbacks and every launched activity
	 * read it, and it is saved under "training" so it survives re-creation.
	 */
	private int mTraining;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryTracking.startSession(this);
		
		if (Store.isBatchAvailable(this)) {
			// The unlock listener is set before Batch.onStart, so this activity is already the
			// listener when Batch starts.
			Batch.Unlock.setUnlockListener(this);
			Batch.onStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryTracking.endSession(this);
		
		if (Store.isBatchAvailable(this))
			Batch.onStop(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler samsungAppsProHandler = new Handler() {
		// Message code 0 from SamsungAppsPro redraws the cards, and any other code closes the
		// activity.
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				refresh();
			else
				finish();
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Global.init(this);
        
		ParseUtils.init(this);
		
		mDbHelper = new RecordsDBHelper(this);
		mDbHelper.open();
        
        createTrainingItems();

		// A data URI whose scheme-specific part is a training index opens that training straight
		// away. A non-numeric part makes parseInt throw NumberFormatException. The data is cleared
		// afterwards, so the same value is not handled again from this intent.
		if (getIntent().getData() != null) {
			mTraining = Integer.parseInt(getIntent().getData().getSchemeSpecificPart());
			getIntent().setData(null);
			
			// Day 18 or later counts as finished, so the user is offered a restart instead of a
			// new session.
			if (Global.getDay(mTraining) < 18)
				choiceActivity();
			else
				showContinueProgressDialog();
		}
		
		// Restores the selected training and expands its card with zero durations, so it appears
		// open without animating. Single-training variants always expand card 0, since that is
		// their only card.
		if (savedInstanceState != null) {
			mTraining = savedInstanceState.getInt("training");
					
			if (Utils.isPushupsVersion(this) || Utils.isSitupsVersion(this)) {
				expand(mTrainingViews.get(0), 0, 0);
			} else {
				expand(mTrainingViews.get(mTraining), 0, 0);
			}
		}
		
		ewcp.init(this);
    }
    
    @SuppressLint("InflateParams")
	private void createTrainingItems() {
    	LayoutInflater layoutInflater = getLayoutInflater();
    	
    	LinearLayout layoutTrainings;
    	
    	// Single-training variants narrow the range to one index: 0..1 for push-ups and 1..2 for
    	// sit-ups.
    	if (Utils.isPushupsVersion(this)) {
    		mFromTrainingType = 0;
			mToTrainingType = mFromTrainingType + 1;
		} else if (Utils.isSitupsVersion(this)) {
			mFromTrainingType = 1;
			mToTrainingType = mFromTrainingType + 1;
		}
    	
    	mTrainingViews = new ArrayList<TrainingView>();
    	for (int i = mFromTrainingType; i < mToTrainingType; i++) {
    		// Each card is inflated without a parent and is appended to layoutTrainings at the end
    		// of the iteration.
    		View trainingItem = layoutInflater.inflate(R.layout.main_training_item, null);
    		TrainingView trainingView = new TrainingView();
    		trainingView.layoutTrainingInfo = (FrameLayout) trainingItem.findViewById(R.id.layoutTrainingInfo);
    		trainingView.imageViewInfoBG = (ImageView) trainingItem.findViewById(R.id.imageViewInfoBG);
    		// The background starts out in the same collapsed state that collapse() sets, but with
    		// zero duration, so it is not animated.
    		VisibilityAnimation visibilityAnimation = new VisibilityAnimation(trainingView.imageViewInfoBG, false, 0);
    		visibilityAnimation.startAnimation();
    		trainingView.imageButtonInfoBG = (ImageButton) trainingItem.findViewById(R.id.imageButtonInfoBG);
    		// The tag holds the training index, not the list position; onClick casts it back to
    		// Integer.
    		trainingView.imageButtonInfoBG.setTag(i);
    		trainingView.imageButtonInfoBG.setOnClickListener(this);
			trainingView.imageViewTraining = (ImageView) trainingItem.findViewById(R.id.imageViewTraining);
			
    		switch (i) {
			    case 0: {
					trainingView.imageViewTraining.setImageResource(R.drawable.pushups);
					trainingView.imageViewInfoBG.setBackgroundResource(R.drawable.main_button_blue);
					break;
				}
				case 1: {
					trainingView.imageViewTraining.setImageResource(R.drawable.situps);
					trainingView.imageViewInfoBG.setBackgroundResource(R.drawable.main_button_yellow);
					break;
				}
			    case 2: {
					trainingView.imageViewTraining.setImageResource(R.drawable.dips);
					trainingView.imageViewInfoBG.setBackgroundResource(R.drawable.main_button_purple);
					break;
				}
			    case 3: {
					trainingView.imageViewTraining.setImageResource(R.drawable.squats);
					trainingView.imageViewInfoBG.setBackgroundResource(R.drawable.main_button_green);
					break;
				}
			    case 4: {
					trainingView.imageViewTraining.setImageResource(R.drawable.pullups);
					trainingView.imageViewInfoBG.setBackgroundResource(R.drawable.main_button_red);
					break;
				}
		    }
			
    		trainingView.textViewTraining = (TextView) trainingItem.findViewById(R.id.textViewTraining);
    		
			trainingView.textViewTraining.setText(Global.getTrainingTitle(this, i));
	
    		trainingView.textViewWeekNDay = (TextView) trainingItem.findViewById(R.id.textViewWeekNDay);
			
			// The week/day label is first set here, and refresh rewrites it each time the activity
			// resumes.
			int day = Global.getDay(i);
			
			trainingView.textViewWeekNDay.setText(Utils.getWeekNDayString(this, day));
			
			trainingView.imageViewAlarm = (ImageView) trainingItem.findViewById(R.id.imageViewAlarm);
    		trainingView.imageViewAlarm.setTag(i);
    		trainingView.imageViewAlarm.setOnClickListener(this);
			trainingView.textPrice = (TextView) trainingItem.findViewById(R.id.textPrice);
    		trainingView.btnStart = (Button) trainingItem.findViewById(R.id.btnStart);
    		trainingView.btnStart.setTag(i);
    		trainingView.btnStart.setOnClickListener(this);
    		trainingView.btnStatistics = (Button) trainingItem.findViewById(R.id.btnStatistics);
    		trainingView.btnStatistics.setTag(i);
    		trainingView.btnStatistics.setOnClickListener(this);
    		trainingView.btnSettings = (Button) trainingItem.findViewById(R.id.btnSettings);
    		trainingView.btnSettings.setTag(i);
    		trainingView.btnSettings.setOnClickListener(this);
    		trainingView.btnBuy = (Button) trainingItem.findViewById(R.id.btnBuy);
    		trainingView.btnBuy.setTag(i);
    		trainingView.btnBuy.setOnClickListener(this);
    		mTrainingViews.add(trainingView);
    		
    		layoutTrainings = (LinearLayout) this.findViewById(R.id.layoutTrainings);
    		layoutTrainings.addView(trainingItem);
    	}
    	
    	// Single-training variants with a store link get an extra card that promotes the full
    	// version. Its button has its own listener, so it never reaches onClick and needs no tag.
    	if ((Utils.isPushupsVersion(this) || Utils.isSitupsVersion(this)) && Store.hasLinkToStore()) {
    		final View getFullVersionLayout = layoutInflater.inflate(R.layout.buy_all_item, null);
    		ImageButton imageButtonInfoBG = (ImageButton) getFullVersionLayout.findViewById(R.id.imageButtonInfoBG);
    		imageButtonInfoBG.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Store.goToFullVersion(MainActivity.this);
				}
			});
    		
    		// Hides the image of the training this variant already contains, leaving only the
    		// others on the promotion card.
    		if (Utils.isPushupsVersion(this))
    			getFullVersionLayout.findViewById(R.id.imagePushups).setVisibility(View.GONE);
    		else if (Utils.isSitupsVersion(this))
    			getFullVersionLayout.findViewById(R.id.imageSitups).setVisibility(View.GONE);
    		
            TextView textViewGetThemAll = (TextView) getFullVersionLayout.findViewById(R.id.textViewGetThemAll);
            textViewGetThemAll.setText(String.format(getResources().getString(R.string.get_them_all), Store.getName(this)));
            
			layoutTrainings = (LinearLayout) this.findViewById(R.id.layoutTrainings);
			layoutTrainings.addView(getFullVersionLayout);
		}
    }
    
	@Override
	public void onClick(View v) {
		mTraining = (Integer) v.getTag();
		
		// Tapping a card expands it only if it is a demo or has been bought, and collapses every
		// other expanded card. The open card's button is disabled, so it cannot be tapped again. A
		// locked card is not expanded; instead the user is sent to the store.
		if (v.getId() == R.id.imageButtonInfoBG) {
			for (int i = mFromTrainingType; i < mToTrainingType; i++) {
				boolean isExpand = (i == mTraining && (Global.isDemo(mTraining) || Global.isPurchasedTrainingByIndex(mTraining)));
				TrainingView trainingView = mTrainingViews.get(i);
				
				trainingView.imageButtonInfoBG.setEnabled(!isExpand);
				if (isExpand && !trainingView.isExpanded)
					expand(trainingView, 200, 300);
				else if (!isExpand && trainingView.isExpanded)
					collapse(trainingView, 200, 300);
			}
			
			if (!Global.isDemo(mTraining) && !Global.isPurchasedTrainingByIndex(mTraining))
				Store.goToFullVersion(this);
		} else if (v.getId() == R.id.btnStart) {
			// The order of checks matters. A demo at day 6 or later shows the demo-ended dialog
			// even if it still needs the test, and the completed check (day 18 or later) only runs
			// for non-demo trainings or demos that passed the first two checks.
			if (Global.isDemo(mTraining) && Global.getDay(mTraining) >= 6) {
				showBuyDemoEndedDialog();
			} else if (Global.isDemo(mTraining) && Global.getNeedTest(mTraining)) {
				showDemoDialog();
			} else if (Global.getDay(mTraining) >= 18) {
				showContinueProgressDialog();
			} else
				choiceActivity();
		} else if (v.getId() == R.id.btnStatistics) {
			Intent intentStatistics = new Intent(this, StatisticsActivity.class);
			intentStatistics.putExtra("training", mTraining);
			startActivity(intentStatistics);
		} else if (v.getId() == R.id.btnSettings) {
			Intent intentSettings = new Intent(this, SettingsActivity.class);
			intentSettings.putExtra("training", mTraining);
			startActivity(intentSettings);
		} else if (v.getId() == R.id.btnBuy) {
			Store.goToFullVersion(this);
		} else if (v.getId() == R.id.imageViewAlarm) {
			Intent intentAlarms = new Intent(this, AlarmsActivity.class);
			intentAlarms.putExtra("training", mTraining);
			startActivity(intentAlarms);
		}
	}
	
	/**
	 * Holds the views of one training card. isExpanded tracks whether expand or collapse ran last,
	 * so onClick and onResume only animate when the state actually changes.
	 */
	private class TrainingView {
		public FrameLayout layoutTrainingInfo;
		public boolean isExpanded;
		public ImageView imageViewInfoBG;
		public ImageButton imageButtonInfoBG;
		public ImageView imageViewTraining;
		public TextView textViewTraining;
		public TextView textViewWeekNDay;
		public ImageView imageViewAlarm;
		public TextView textPrice;
		public Button btnStart;
		public Button btnStatistics;
		public Button btnSettings;
		public Button btnBuy;
	}
	
	/**
	 * Hides the tap target, fades in the background and animates the info layout with the value
	 * 148. The last two steps use separate durations: onClick passes 200 and 300, while restores
	 * pass 0 for both.
	 */
	private void expand(TrainingView trainingView, int expandDuration, int visibilityDuration) {
		trainingView.imageButtonInfoBG.setVisibility(View.GONE);
		VisibilityAnimation visibilityAnimation = new VisibilityAnimation(trainingView.imageViewInfoBG, true, visibilityDuration);
		visibilityAnimation.startAnimation();
		ExpandCollapseAnimation expandAnimation = new ExpandCollapseAnimation(trainingView.layoutTrainingInfo, 148.0F, expandDuration);
		expandAnimation.startAnimation();
		trainingView.isExpanded = true;
	}

	/**
	 * Mirrors expand: shows the tap target again, hides the background and animates the info
	 * layout with the value 69.
	 */
	private void collapse(TrainingView trainingView, int expandDuration, int visibilityDuration) {
		trainingView.imageButtonInfoBG.setVisibility(View.VISIBLE);
		VisibilityAnimation visibilityAnimation = new VisibilityAnimation(trainingView.imageViewInfoBG, false, visibilityDuration);
		visibilityAnimation.startAnimation();
		ExpandCollapseAnimation collapseAnimation = new ExpandCollapseAnimation(trainingView.layoutTrainingInfo, 69.0F, expandDuration);
		collapseAnimation.startAnimation();
		trainingView.isExpanded = false;
	}
	
	/**
	 * Chooses the next screen for mTraining. A training that still needs its initial test opens it
	 * with request code 2. Otherwise, on a day divisible by 3 with set 0 (for example day 3, set
	 * 0), help is shown. Any other case starts the training directly.
	 */
	public void choiceActivity() {
		if (Global.getNeedTest(mTraining)) {
			Intent intent = new Intent(this, InitialTestActivity.class);
			intent.putExtra("training", mTraining);
			this.startActivityForResult(intent, 2);
		} else if (Global.getDay(mTraining) % 3 == 0 && Global.getSet(mTraining) == 0) {
			Utils.showHelp(this, mTraining);
		} else {
			startTraining();
		}
	}
	
	private void startTraining() {
		Intent intent = new Intent(this, TrainingActivity.class);
		intent.putExtra("training", mTraining);
		this.startActivityForResult(intent, 3);
    }
	
	private void congratulations() {
		Intent intent = new Intent(this, CongratulationsActivity.class);
		intent.putExtra("training", mTraining);
		this.startActivityForResult(intent, 4);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Code 1 starts training, code 3 (a finished training)
		// leads to congratulations, and code 4 (congratulations done) closes this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1)
				startTraining();
			else if (requestCode == 3)
				congratulations();
			else if (requestCode == 4)
				finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Only the lite and single-training variants check Google Play services. If they are
		// missing, outdated or disabled, the error dialog is shown, and dismissing it closes the
		// activity.
		if (Utils.isLiteVersion(this) || Utils.isPushupsVersion(this) || Utils.isSitupsVersion(this)) {
			int gcAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (gcAvailability == ConnectionResult.SERVICE_MISSING || gcAvailability == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || gcAvailability == ConnectionResult.SERVICE_DISABLED) {
				gcDialog = GooglePlayServicesUtil.getErrorDialog(gcAvailability, this, 5);
				gcDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				gcDialog.show();
			}
		}
		
		Global.updateAppVersion(this);

		// The flag is a plain field that is not saved, so the check runs once per activity
		// instance, not on every resume.
		if (!samsungAppsProChecked) {
			SamsungAppsPro.initSamsungAppsPro(this, samsungAppsProHandler);
			samsungAppsProChecked = true;
		}
		
		refresh();
		
		// Keeps the only card of a single-training variant open after every resume.
		if ((Utils.isPushupsVersion(this) || Utils.isSitupsVersion(this)) && !mTrainingViews.get(0).isExpanded) {
			expand(mTrainingViews.get(0), 0, 0);
		}
	}
	
	/**
	 * Redraws each card from current state. In single-training variants i is the real training
	 * index while the view is always at position 0; in the full variant, index and position match.
	 */
	private void refresh() {
		for (int i = mFromTrainingType; i < mToTrainingType; i++) {
			TrainingView trainingView;
			
			if (Utils.isPushupsVersion(this) || Utils.isSitupsVersion(this))
				trainingView = mTrainingViews.get(0);
			else
				trainingView = mTrainingViews.get(i);
			
			// Day 18 or later shows the completed text instead of a week/day label.
			if (Global.getDay(i) >= 18) {
				trainingView.textViewWeekNDay.setText(R.string.completed_real);
			} else {
				trainingView.textViewWeekNDay.setText(Utils.getWeekNDayString(this, Global.getDay(i)));
			}

			int countOfAlarmes = mDbHelper.countEnabledAlarmsByTraning(i);
			if (countOfAlarmes > 0) {
				trainingView.imageViewAlarm.setImageResource(R.drawable.alarm_on);
			} else {
				trainingView.imageViewAlarm.setImageResource(R.drawable.alarm_off);
			}

			trainingView.btnStart.setText(Global.isDemo(i) ? getString(R.string.demo) : getString(R.string.start));
			// Non-demo cards split the row evenly between start, statistics and settings. Demo
			// cards take all four weights, including buy, from integer resources. The buy button
			// is hidden for non-demo cards, so its weight is left as is there.
			if (!Global.isDemo(i)) {
				((LinearLayout.LayoutParams) trainingView.btnStart.getLayoutParams()).weight =
						1.0F;
				((LinearLayout.LayoutParams) trainingView.btnStatistics.getLayoutParams()).weight = 
					    1.0F;
				((LinearLayout.LayoutParams) trainingView.btnSettings.getLayoutParams()).weight = 
						1.0F;
			} else {
				((LinearLayout.LayoutParams) trainingView.btnStart.getLayoutParams()).weight = 
						getResources().getInteger(R.integer.start_button_weight);
				((LinearLayout.LayoutParams) trainingView.btnStatistics.getLayoutParams()).weight = 
						getResources().getInteger(R.integer.statistics_button_weight);
				((LinearLayout.LayoutParams) trainingView.btnSettings.getLayoutParams()).weight = 
						getResources().getInteger(R.integer.settings_button_weight);
				((LinearLayout.LayoutParams) trainingView.btnBuy.getLayoutParams()).weight = 
						getResources().getInteger(R.integer.buy_button_weight);
			}
			trainingView.btnBuy.setVisibility(Global.isDemo(i) ? View.VISIBLE : View.GONE);

			// A training that is neither a demo nor bought shows only its price; the alarm icon
			// and progress label appear once it is playable.
			if (!Global.isDemo(i) && !Global.isPurchasedTrainingByIndex(i)) {
				trainingView.imageViewAlarm.setVisibility(View.GONE);
				trainingView.textViewWeekNDay.setVisibility(View.GONE);
				trainingView.textPrice.setVisibility(View.VISIBLE);
			} else {
				trainingView.imageViewAlarm.setVisibility(View.VISIBLE);
				trainingView.textViewWeekNDay.setVisibility(View.VISIBLE);
				trainingView.textPrice.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The database opened in onCreate is closed here. The Play services dialog is dismissed so
		// it does not outlive the activity's window.
		mDbHelper.close();
		if (Store.isBatchAvailable(this))
			Batch.onDestroy(this);
		if (gcDialog != null) {
			gcDialog.dismiss();
			gcDialog = null;
		}
		super.onDestroy();
	}
	
	private void showDiscountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\ufffd\u04b5\u0136\ufffd\ufffd\ufffd\ufffd\u01bb\ufffd").setMessage(R.string.discount_50).setIcon(R.drawable.ic_pro).setCancelable(false);
        // The positive button, labelled cancel, has no listener, so it only closes the dialog. The
        // buy action sits on the negative button. The dialog cannot be cancelled with back.
        builder.setPositiveButton(R.string.cancel, null);
        builder.setNegativeButton(R.string.buy, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Store.goToFullVersion(MainActivity.this);
			}
		})
       .show();
	}
	
	private void showDemoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.demo_title).setMessage(String.format(
				getString(R.string.demo_description), 
				Global.getTrainingTitle(this, mTraining))).setIcon(R.drawable.ic_launcher).setCancelable(true);
        // Choosing demo re-enters choiceActivity, which opens the initial test first if mTraining
        // still needs it.
        builder.setPositiveButton(R.string.demo, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				choiceActivity();
			}
		});
        builder.setNegativeButton(R.string.buy, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Store.goToFullVersion(MainActivity.this);
			}
		})
       .show();
	}
	
	private void showBuyDemoEndedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.credit_card);
		builder.setMessage(String.format(
				getString(R.string.demo_ended_restart_description), 
				Global.getTrainingTitle(this, mTraining)));
		builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Store.goToFullVersion(MainActivity.this);
			}
		});
		builder.setNegativeButton(R.string.restart, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restart resets mTraining to day 0 and redraws the cards so the label updates
					// at once.
					Utils.resetToDay(MainActivity.this, mTraining, 0, true);
					
					refresh();
				}
			})
			.show();
	}
	
	private void showContinueProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.continue_progress);
		builder.setMessage(R.string.continue_progress_description);
		// The week4 choice resets to day index 9 and the week1 choice to day 0; either way refresh
		// updates the label.
		builder.setPositiveButton(R.string.week4, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.resetToDay(MainActivity.this, mTraining, 9, true);
				
				refresh();
			}
		});
		builder.setNegativeButton(R.string.week1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.resetToDay(MainActivity.this, mTraining, 0, true);
					
					refresh();
				}
			})
			.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("training", mTraining);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Batch receives the new intent, but setIntent is not called, so getIntent() still returns
		// the original intent.
		if (Store.isBatchAvailable(this))
			Batch.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onRedeemAutomaticOffer(Offer offer) {
		Utils.log("offer: " + offer.getOfferReference());
		List<Feature> features = offer.getFeatures();
		// Each feature referenced "DISCOUNT_50" shows the discount dialog while Pro is not
		// unlocked, so an offer with several matching features opens several dialogs.
		for (Feature feature : features) {
			if (feature.getReference().equals("DISCOUNT_50") &&
				Utils.notUnlockedPro(this)) {
				showDiscountDialog();
				
			}
		}
	}

}
