/*
 * Runs one day of a workout. The day's rest time and planned reps come from a string array chosen
 * by the training index; reps are recorded per set, and a rest countdown runs between sets. mSet
 * indexes the expanded rep list mSets, where an "x2" entry counts as two sets, while mSetText
 * indexes the five set tiles, so the two advance together only for plain entries. Calls must go
 * init, then getSets, then fill, because each reads fields the one before it sets. After the last
 * set the result is set to OK and an interstitial is shown, or the activity finishes.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.JWAdListener;
import lanveto.just6weeks.lib.logic.Utils;
import lanveto.just6weeks.lib.views.TimerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainingActivity extends Activity  implements View.OnClickListener {

    private String		mTrainingName;
    /**
     * Rest length in milliseconds parsed for the current day, kept so restart can undo any time
     * added with the 30-second button.
     */
    public static long 	mInitTimeoutMillis;
    /**
     * Full length of the next rest; fill copies it into mLeftMillis, and addSeconds raises it, so
     * added time also lengthens every later rest until restart.
     */
    public static long 	mTimeoutMillis;
    public static long 	mLeftMillis;
    /**
     * Remaining time at the previous tick, compared with mLeftMillis in updateTimer to detect a
     * whole-second boundary.
     */
    public static long	mLeftMillisPrev;
    private int 		mTraining;
    private int 		mDay;
    private int 		mColumn;
    /**
     * Index into mSets of the set being done, persisted through Global.setSet after each completed
     * set.
     */
    private int 		mSet;
    /**
     * Index of the highlighted tile (0 to 4); for an "x2" entry it stays put for two values of
     * mSet.
     */
    private int			mSetText;
    /**
     * True while the first half of an "x2" entry is done and its second half is pending.
     */
    private boolean 	mSecondSet;
    private List<Integer> mSets;
    private String[]	mSetsString;
    private boolean 	mIsTimerRunning;
    /**
     * When true, selectCurrentSet keeps the highlight on the tile just finished while resting,
     * instead of moving it to the next tile.
     */
    private boolean 	mIsPreselect;
    private boolean 	mIsLayoutHelpShown;
    /**
     * Arms the two-tap restart: the first restart tap sets it, and most other buttons clear it.
     */
    private boolean		mIsCanRestart;
    private Toast		 mToastRestart;
    /**
     * Reps the user chose for the current set; -1 means none chosen, so the planned count is used.
     */
    private int			currentSet = -1;

    // Timer elements
    private TimerView mTimerView;
    private CountDownTimer mTimer;

    // UI elements
    private TextView mTextWeekDay;
    private TextView mTextSet1;
    private TextView mTextSet2;
    private TextView mTextSet3;
    private TextView mTextSet4;
    private TextView mTextSet5;
    private TextView mTextMainCounter;
    private LinearLayout mContainerSets;
    private Drawable mLeftColorBG;
    private Drawable mRightColorBG;
    private Drawable mCenterColorBG;
    private Drawable mLeftSelectedBG;
    private Drawable mRightSelectedBG;
    private Drawable mCenterSelectedBG;
    private Drawable mRightUnselectedBG;
    private Drawable mCenterUnselectedBG;
    private ImageView mBtnHelp;
    private ImageView mBtnHelp2;
    private ImageView mBtnRestart;
    private ImageView mBtnSound;
    private TextView mTextHelpChangeRepsInfo;
    private int mSoundUpdate;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private int mSoundFinal;
    private int circleSize;
    private TextView mTextMain;
    private Button mBtnAdd30Sec;
    private Button mBtnStopTimer;
    private LinearLayout mLayoutChangeReps;
    private TextView mTextChangeReps;
    private Button mBtnDone;
    private LinearLayout mLayoutHelp;

    @Override
    protected void onStart() {
    	super.onStart();
    	FlurryTracking.startSession(this);
    }


    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryTracking.endSession(this);
    }

    @SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Create the interstitial.
        Global.createInterstitialAd(this, adListener);

        // Volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set up audio for app, audio manager, and sound pool
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Allows up to two sounds to play at once, so the per-second tick and the final beep can
        // overlap.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mSoundUpdate = mSoundPool.load(this, R.raw.plink_08, 1);
        mSoundFinal = mSoundPool.load(this, R.raw.lift_arrive_beep, 1);

        // A fresh launch reads the training index from the intent extras; on re-creation Global is
        // initialised again before init reads day, column and set from it.
        if(savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
        	mTraining = bundle.getInt("training");
        } else {
            Global.init(this);
        	mTraining = savedInstanceState.getInt("training");
        }
        Utils.setTheme(this, mTraining);

        setContentView(R.layout.training);
        mToastRestart = Toast.makeText(this, R.string.click_restart_day, Toast.LENGTH_SHORT);
        // Must run before the switch below, because getSets uses mDay and mColumn and ends by
        // writing into the help text view that init looks up.
        init();
        
        switch (mTraining) {
		case 0:
			getSets(getResources().getStringArray(R.array.pushups_sets));
			break;
		case 1:
			getSets(getResources().getStringArray(R.array.situps_sets));
			break;
		case 2:
			getSets(getResources().getStringArray(R.array.dips_sets));
			break;
		case 3:
			getSets(getResources().getStringArray(R.array.squats_sets));
			break;
		case 4:
			getSets(getResources().getStringArray(R.array.pullups_sets));
			break;
		default:
			break;
		}

        // Move the highlighted set past the sets already done; an "x2" set counts twice
		for (int i = 0; i < mSet; i++) {
			// Trace for tiles ["2","5x2","3"] with mSet 2: "2" moves mSetText to 1, then "5x2"
			// only sets mSecondSet, ending on tile 1 with its second half pending.
			if (mSetsString[mSetText].contains("x2")) {
				if (mSecondSet) {
					mSecondSet = false;
					mSetText++;
				} else {
					mSecondSet = true;
				}
			} else {
				mSetText++;
			}
		}

		// Set day
        mTextWeekDay.setText(Utils.getWeekNDayString(this, mDay));

        // Set sets numbers
        mTextSet1.setText(mSetsString[0]);
        mTextSet2.setText(mSetsString[1]);
        mTextSet3.setText(mSetsString[2]);
        mTextSet4.setText(mSetsString[3]);
        mTextSet5.setText(mSetsString[4]);

		fill();

        // Check if there are any saved data
        if (savedInstanceState != null) {
        	// A saved value of -1 is ignored by setCurrentSet, so the planned reps stay on screen.
        	setCurrentSet(savedInstanceState.getInt("current_set"));
        	mIsTimerRunning = savedInstanceState.getBoolean("is_timer_running");
        	mTimeoutMillis = savedInstanceState.getLong("timeout_millis");
        	mLeftMillis = savedInstanceState.getLong("millis_left");
        	long stopTime = savedInstanceState.getLong("stop_time");
        	// Wall-clock time passed since the state was saved. For example, 40000 ms left with
        	// 15000 ms elapsed restarts the timer at 25000 ms; if the whole rest has passed, the
        	// timer is treated as stopped and reset to full length.
        	long timeInterval = new Date().getTime() - stopTime;
        	if (mIsTimerRunning && timeInterval < mLeftMillis) {
        		mLeftMillis = mLeftMillis - timeInterval;
        		// The tile index and highlight mode are restored only for a running rest, since
        		// otherwise the values rebuilt from mSet above already match.
        		mSetText = savedInstanceState.getInt("set_text");
        		mIsPreselect = savedInstanceState.getBoolean("is_preselect");
                startTimer();
        	} else {
        		mIsTimerRunning = false;
        		mLeftMillis = mTimeoutMillis;
        	}

            if (savedInstanceState.getBoolean("training_help_visible")) {
            	showLayoutHelp();
            }
        }
    }


    private void init() {
    	// Reads the current day, column and set from Global, then looks up views and sizes them.
    	mTrainingName = getResources().getStringArray(R.array.training)[mTraining];
        mDay = Global.getDay(mTraining);
        mColumn = Global.getColumn(mTraining);
        mSet = Global.getSet(mTraining);

        mTextWeekDay = (TextView) findViewById(R.id.textWeekDay);

        mTextSet1 = (TextView) findViewById(R.id.textSet1);
        mTextSet2 = (TextView) findViewById(R.id.textSet2);
        mTextSet3 = (TextView) findViewById(R.id.textSet3);
        mTextSet4 = (TextView) findViewById(R.id.textSet4);
        mTextSet5 = (TextView) findViewById(R.id.textSet5);
        
        mBtnRestart = (ImageView) findViewById(R.id.btnRestart);
        mBtnRestart.setOnClickListener(this);
        
        mBtnHelp = (ImageView) findViewById(R.id.btnHelp);
        mBtnHelp.setOnClickListener(this);

        mTextMain = (TextView) findViewById(R.id.textMain);

        // Timer elements
        mTimerView = (TimerView) findViewById(R.id.timerView);
        // The timer circle is 43% of the screen height, and the counter text is given the same
        // square so it sits over the circle.
        circleSize = (int)(Global.getHeightPixels() * 0.43);
        mTimerView.getLayoutParams().width = circleSize;
        mTimerView.getLayoutParams().height = circleSize;

        mTextMainCounter = (TextView) findViewById(R.id.textMainCounter);
        mTextMainCounter.getLayoutParams().width = circleSize;
        mTextMainCounter.getLayoutParams().height = circleSize;

        mBtnAdd30Sec = (Button) findViewById(R.id.btnAdd30Sec);
        mBtnAdd30Sec.setOnClickListener(this);
        mBtnAdd30Sec.setText(Html.fromHtml(getString(R.string.sec30)));
        mBtnAdd30Sec.setVisibility(View.GONE);

        mBtnStopTimer = (Button) findViewById(R.id.btnStopTimer);
        mBtnStopTimer.setOnClickListener(this);
        mBtnStopTimer.setVisibility(View.GONE);

        mLayoutChangeReps = (LinearLayout) findViewById(R.id.layoutChangeReps);
        mLayoutChangeReps.setOnClickListener(this);

        mTextChangeReps = (TextView) findViewById(R.id.textChangeReps);

        mBtnDone = (Button) findViewById(R.id.btnDone);
        mBtnDone.setOnClickListener(this);


        mLayoutHelp = (LinearLayout) findViewById(R.id.layoutHelp);
        mLayoutHelp.setOnClickListener(this);

        mBtnHelp2 = (ImageView) findViewById(R.id.btnHelp2);
        mBtnHelp2.setOnClickListener(this);

        mTextHelpChangeRepsInfo = (TextView) findViewById(R.id.textHelpChangeRepsInfo);

        mBtnSound = (ImageView) findViewById(R.id.btnSound);
        mBtnSound.setImageResource(Global.isSoundOn() ? R.drawable.volume_on : R.drawable.volume_off2);
        mBtnSound.setOnClickListener(this);

        // Background
        mLeftColorBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.left_set_border_color_drawable));
        mRightColorBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.right_set_border_color_drawable));
        mCenterColorBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.center_set_border_color_drawable));
        mLeftSelectedBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.left_set_selected_drawable));
        mRightSelectedBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.right_set_selected_drawable));
        mCenterSelectedBG = getResources().getDrawable(Utils.getThemeAttrValue(this, R.attr.center_set_selected_drawable));

        mRightUnselectedBG = getResources().getDrawable(R.drawable.set_right_normal);
        mCenterUnselectedBG = getResources().getDrawable(R.drawable.set_center_normal);

        mContainerSets = (LinearLayout) findViewById(R.id.containerSets);

        // Splits the height left after the circle and a fixed 140 dp between the tile row and the
        // title. For example, 1920 px at density 3 with an 825 px circle gives (1920 - 420 - 825)
        // / 2 = 337 px each.
        int heighElements = (int) (Global.getHeightPixels() - 140 * Global.getDensity() - circleSize) / 2;
        mContainerSets.getLayoutParams().height = heighElements;
        mTextMain.getLayoutParams().height = heighElements;
	}


	private void getSets(String[] days) {
		// Each day entry is "rest seconds:columns", with columns separated by ";" and sets by ",".
		// For "60:2,3,2,2,3+;3,4,3,3,4+" and column 0, rest is 60000 ms and mSets is [2,3,2,2,3].
		String[] arr = days[mDay].split(":");
		mInitTimeoutMillis = Integer.parseInt(arr[0]) * 1000;
		mTimeoutMillis = mInitTimeoutMillis;
		mSetsString = arr[1].split(";")[mColumn].split(",");
        mSets = new ArrayList<Integer>();
		for (String set : mSetsString) {
			// An entry like "5x2" adds 5 twice, so mSets can be longer than the tile row; a
			// trailing "+" only marks the open-ended last set and is stripped before parsing.
			if (set.contains("x2")) {
				mSets.add(Integer.parseInt(set.replace("x2", "")));
				mSets.add(Integer.parseInt(set.replace("x2", "")));
			} else {
				mSets.add(Integer.parseInt(set.replace("+", "")));
			}
		}
        setHelpText();
	}


    private void fill() {
        mTextMain.setText(mTrainingName);
        // The last set shows a "+" after its count: with five sets and mSet 4, it reads "3+".
        mTextMainCounter.setText((mSet == (mSets.size() - 1)) ? String.valueOf(mSets.get(mSet)) + "+" : String.valueOf(mSets.get(mSet)));
        mTextChangeReps.setText(String.valueOf(mSets.get(mSet)));
        selectCurrentSet(false);
        // Resets the countdown to a full rest, so the next startTimer begins from the whole
        // mTimeoutMillis.
        mLeftMillis = mTimeoutMillis;
    }


    /**
     * Tiles before mSetText get the colour background, tiles after it the normal one, and tile
     * mSetText the selected one. With isPreselect, the highlight stays on the previous tile and
     * mSetText shows as coloured instead. A value above 4 changes nothing.
     */
    private void selectCurrentSet(boolean isPreselect) {
        switch (mSetText) {
        case 0:
            setBackgroundSet(mTextSet1, mLeftSelectedBG);
            setBackgroundSet(mTextSet2, mCenterUnselectedBG);
            setBackgroundSet(mTextSet3, mCenterUnselectedBG);
            setBackgroundSet(mTextSet4, mCenterUnselectedBG);
            setBackgroundSet(mTextSet5, mRightUnselectedBG);
            break;
        case 1:
            setBackgroundSet(mTextSet1, isPreselect ? mLeftSelectedBG : mLeftColorBG);
            setBackgroundSet(mTextSet2, isPreselect ? mCenterColorBG : mCenterSelectedBG);
            setBackgroundSet(mTextSet3, mCenterUnselectedBG);
            setBackgroundSet(mTextSet4, mCenterUnselectedBG);
            setBackgroundSet(mTextSet5, mRightUnselectedBG);
            break;
        case 2:
            setBackgroundSet(mTextSet1, mLeftColorBG);
            setBackgroundSet(mTextSet2, isPreselect ? mCenterSelectedBG : mCenterColorBG);
            setBackgroundSet(mTextSet3, isPreselect ? mCenterColorBG : mCenterSelectedBG);
            setBackgroundSet(mTextSet4, mCenterUnselectedBG);
            setBackgroundSet(mTextSet5, mRightUnselectedBG);
            break;
        case 3:
            setBackgroundSet(mTextSet1, mLeftColorBG);
            setBackgroundSet(mTextSet2, mCenterColorBG);
            setBackgroundSet(mTextSet3, isPreselect ? mCenterSelectedBG : mCenterColorBG);
            setBackgroundSet(mTextSet4, isPreselect ? mCenterColorBG : mCenterSelectedBG);
            setBackgroundSet(mTextSet5, mRightUnselectedBG);
            break;
        case 4:
            setBackgroundSet(mTextSet1, mLeftColorBG);
            setBackgroundSet(mTextSet2, mCenterColorBG);
            setBackgroundSet(mTextSet3, mCenterColorBG);
            setBackgroundSet(mTextSet4, isPreselect ? mCenterSelectedBG : mCenterColorBG);
            setBackgroundSet(mTextSet5, isPreselect ? mRightColorBG : mRightSelectedBG);
            break;
        }
    }

    @SuppressLint("NewApi")
	private void setBackgroundSet(TextView textSet, Drawable background) {
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textSet.setBackground(background);
        } else {
            textSet.setBackgroundDrawable(background);
        }
    }

    @Override
	public void onClick(View v) {
        if (v.getId() == R.id.layoutChangeReps) {
        	showChangeRepsDialog();
        }
        else if (v.getId() == R.id.btnDone) {
			done();
        }
        else if (v.getId() == R.id.btnAdd30Sec) {
            mIsCanRestart = false;
        	addSeconds();
        	startTimer();
        }
        else if (v.getId() == R.id.btnStopTimer) {
            mIsCanRestart = false;
        	stopTimer();
        }
        else if (v.getId() == R.id.btnRestart) {
            // Restart needs two taps in a row: the first shows a toast and arms the flag, the
            // second restarts and dismisses the toast.
            if (mIsCanRestart) {
                mIsCanRestart = false;
                restart();
                mToastRestart.cancel();
            } else {
                mIsCanRestart = true;
                mToastRestart.show();
            }
		}
        else if (v.getId() == R.id.btnHelp) {
            mIsCanRestart = false;
            showLayoutHelp();
        }
        else if (v.getId() == R.id.btnHelp2) {
            mIsCanRestart = false;
            Utils.showHelp(this, mTraining);
            hideLayoutHelp();
        }
        else if (v.getId() == R.id.layoutHelp) {
            hideLayoutHelp();
        }
        else if (v.getId() == R.id.btnSound) {
        	// Flips and stores the sound preference, then updates the icon to the new value.
        	Global.setSoundOn(this, !Global.isSoundOn());
            mIsCanRestart = false;
            mBtnSound.setImageResource(Global.isSoundOn() ? R.drawable.volume_on : R.drawable.volume_off2);
        }
    }

    private void addSeconds() {
	    // Both totals are capped at 15 minutes (900000 ms): 880000 ms left plus 30000 ms would be
	    // 910000, so it is set to 900000.
	    if (mTimeoutMillis + 30000 > 15 * 60 * 1000) {
	        mTimeoutMillis = 15 * 60 * 1000;
	    } else {
	        mTimeoutMillis = mTimeoutMillis + 30000;
	    }
	    if (mLeftMillis + 30000 > 15 * 60 * 1000) {
	    	mLeftMillis = 15 * 60 * 1000;
	    } else {
	    	mLeftMillis = mLeftMillis + 30000;
	    }
	}


	private void showLayoutHelp() {
		mIsLayoutHelpShown = true;
		mLayoutHelp.setVisibility(View.VISIBLE);
	}


	private void hideLayoutHelp() {
		mIsLayoutHelpShown = false;
		mLayoutHelp.setVisibility(View.GONE);
	}


    private void setHelpText() {
        // While resting, the help explains the 30-second button; otherwise it is formatted with
        // the last planned set's rep count.
        if (mIsTimerRunning) {
            mTextHelpChangeRepsInfo.setText(R.string.help_add_sec_description);
        } else {
            mTextHelpChangeRepsInfo.setText(String.format(getString(R.string.help_change_reps_description), mSets.get(mSets.size()-1)));
        }
    }


    private void showChangeRepsDialog() {
        // Item index equals the rep count, so choosing item 12 records 12 reps; the list runs from
        // 0 to 200.
        final int max = 200;
        List<String> setsChoice = new ArrayList<String>();
        for (int i = 0; i <= max; i++) {
            setsChoice.add(String.valueOf(i) + " " + Utils.getRepsString(this, i));
        }
        final CharSequence[] setsChoiceItems = setsChoice.toArray(new CharSequence[setsChoice.size()]);
        AlertDialog.Builder changeRepsBuilder = new AlertDialog.Builder(this);
        changeRepsBuilder.setTitle(R.string.completed);
        // Preselects the reps already chosen for this set, or else the planned count.
        changeRepsBuilder.setSingleChoiceItems(setsChoiceItems, currentSet < 0 ? mSets.get(mSet) : currentSet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setCurrentSet(item);

                // The repeat-workout flag is only ever raised here, never cleared: choosing 10
                // when 12 were planned sets it, and later sets cannot unset it.
                if (!Global.getNeedRepeatWorkout(mTraining)) {
                    Global.setNeedRepeatWorkout(TrainingActivity.this,
                            mTraining,
                            (currentSet < mSets.get(mSet))
                    );
                }
                dialog.cancel();
            }
        }).show();
    }


    private void setCurrentSet(int set) {
        // -1 is the "nothing chosen" marker, so it is skipped instead of being shown as a count.
        if (set != -1) {
            currentSet = set;
            mTextMainCounter.setText(String.valueOf(currentSet));
            mTextChangeReps.setText(String.valueOf(currentSet));
        }
    }


    private void done() {
        // On the third set, asks Global to check the ad, ahead of the last set.
        if (mSet == 2) {
            Global.checkAdBuddizLoaded(this, adListener);
        }
        // Hidden at once, so a quick second tap can't record the set again. The set is recorded on
        // the main thread, which shares these fields.
        mBtnDone.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentSet < 0) {
                    currentSet = mSets.get(mSet);
                }
                mIsCanRestart = false;
                // Recorded reps form a comma list in Global: empty becomes "12", and "12" becomes
                // "12, 10".
                if (!TextUtils.isEmpty(Global.getUserSets(mTraining))) {
                    Global.setUserSets(TrainingActivity.this, mTraining, Global.getUserSets(mTraining) + ", " + currentSet);
                } else {
                    Global.setUserSets(TrainingActivity.this, mTraining, Global.getUserSets(mTraining) + currentSet);
                }
                currentSet = -1;

                // After the last set there is no rest; the result is set and the handler shows the
                // ad or finishes.
                if (mSet == mSets.size() - 1) {
                    setResult(RESULT_OK);
                    interstitialHandler.sendEmptyMessage(0);
                    return;
                }

                // An "x2" tile takes two completions: the first keeps mSetText and highlights it
                // in place, the second moves to the next tile with preselect on.
                if (mSetsString[mSetText].contains("x2")) {
                    if (mSecondSet) {
                        mSecondSet = false;
                        mIsPreselect = true;
                        mSetText++;
                    } else {
                        mSecondSet = true;
                        mIsPreselect = false;
                    }
                } else {
                    mIsPreselect = true;
                    mSetText++;
                }

                mSet++;
                Global.setSet(TrainingActivity.this, mTraining, mSet);
                // Posted, so the rest starts once this tap has been handled.
                mTextMain.post(new Runnable() {
                    public void run() {
                        startTimer();
                    }
                });
            }
        });
    }
    
    public void restart() {
        // Drops any time added with the 30-second button and returns to the first set, then hands
        // the day record and reset to Utils; stopTimer ends with fill, which redraws from set 0.
        mTimeoutMillis = mInitTimeoutMillis;
        mSet = 0;
        mSetText = 0;
        mSecondSet = false;
        Utils.createTrainingRecord(this, mTraining, mDay);
        Utils.resetToDay(this, mTraining, mDay);
        stopTimer();
    }

    public void startTimer() {
    	mIsTimerRunning = true;
        mTextMain.setText(getString(R.string.rest_time));
        setTimerVisible(true);
        // Cancels any running countdown first, so adding 30 seconds restarts from the new
        // remaining time instead of leaving two timers ticking.
        if (mTimer != null) {
        	mTimer.cancel();
        }
		// Ticks every 50 ms from mLeftMillis, so the counter and circle update smoothly and a
		// resumed timer continues from where it was.
		mTimer = new CountDownTimer(mLeftMillis, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				mLeftMillisPrev = mLeftMillis;
				mLeftMillis = millisUntilFinished;
				updateTimer();
			}

			@Override
			public void onFinish() {
				stopTimer();
				playSound(mSoundFinal);
			}
		}.start();
		selectCurrentSet(mIsPreselect);
        setHelpText();
    }

    private void setTimerVisible(boolean visible) {
        if (visible) {
            mTimerView.setVisibility(View.VISIBLE);
            mBtnAdd30Sec.setVisibility(View.VISIBLE);
            mBtnStopTimer.setVisibility(View.VISIBLE);

            mLayoutChangeReps.setVisibility(View.GONE);
            mBtnDone.setVisibility(View.GONE);

        } else {
            mTimerView.setVisibility(View.GONE);
            mBtnAdd30Sec.setVisibility(View.GONE);
            mBtnStopTimer.setVisibility(View.GONE);

            mLayoutChangeReps.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
        }
    }


    public void updateTimer() {
		// Rounds up to whole seconds for display: 4300 ms shows 5, and 0 to 999 ms shows 1.
		int seconds = (int) ((mLeftMillis / 1000) + 1);
        if (seconds <= 5) {
            // A tick plays only when the whole-second part changes between ticks, such as 5000 to
            // 4950 ms. That gives five ticks while the display reads 5 down to 1, and the final
            // sound comes from onFinish.
            if ((mLeftMillis / 1000) != (mLeftMillisPrev / 1000)) {
                playSound(mSoundUpdate);
            }
        }
        mTextMainCounter.setText(String.valueOf(seconds));
		mTimerView.invalidate();
    }

    
    public void stopTimer() {
        // Only a running timer needs the layout switched back to the reps controls; either way
        // fill resets the counter and remaining time.
        if (mTimer != null) {
        	mIsTimerRunning = false;
            mTimer.cancel();
            mTimer = null;
            setTimerVisible(false);
            fill();
            setHelpText();
        } else {
        	fill();
        }
    }


	/**
	 * Message 0, sent by done after the last set, runs on the main thread.
	 */
	private Handler interstitialHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Show the ad if available, otherwise close the activity.
				if (!Global.showInterstitialAd(TrainingActivity.this)) {
					finish();
				}
				break;
			}
		}
	};


	private JWAdListener adListener = new JWAdListener() {
		@Override
		public void onAdClosed() {
			// Closing the ad ends the activity, the same as when no ad is shown.
			finish();
		}
	};


	@Override
	protected void onResume() {
        super.onResume();
	}
	

	@Override
	protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled before the pool is released, so onFinish can no longer play a
        // sound through a released pool.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mSoundPool.release();
        mSoundPool = null;
		super.onDestroy();
	}


    public void playSound(final int soundId) {
        if (Global.isSoundOn()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Plays at the music stream's current volume as a fraction of its maximum:
                    // level 7 of 15 gives about 0.47 for both channels.
                    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    mSoundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
                }
            }).start();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putInt("training", mTraining);
        outState.putInt("current_set", currentSet);
        // The help overlay is restored only when no rest is running.
        outState.putBoolean("training_help_visible", mIsLayoutHelpShown && !mIsTimerRunning);
        outState.putLong("timeout_millis", mTimeoutMillis);
        outState.putLong("millis_left", mLeftMillis);
        // Wall-clock time of the save, which onCreate subtracts to work out how much of the rest
        // passed while the activity was gone.
        outState.putLong("stop_time", new Date().getTime());
    	outState.putBoolean("is_timer_running", mIsTimerRunning);
    	outState.putBoolean("is_preselect", mIsPreselect);
    	outState.putInt("set_text", mSetText);
    	super.onSaveInstanceState(outState);
    }
}
