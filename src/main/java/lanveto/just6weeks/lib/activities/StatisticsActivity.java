/*
 * Shows the saved records of one training either as a line chart of total reps or as a list, and
 * lets the user delete records from the list. onCreate reads the training number, opens the
 * records database and calls refresh. refresh reloads mTrainingRecords through initStatistics,
 * builds a new StatisticsAdapter and replaces the chart view, and the delete dialog calls refresh
 * again after each deletion. Delete mode is held both in mDeleteMode and in the adapter, so
 * changeDeleteMode keeps the two in step. The visible view and the delete mode are saved as 0, 1
 * or 2 under "statistics_button" and read back in onCreate.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.db.RecordsDBHelper;
import lanveto.just6weeks.lib.db.TrainingRecord;
import lanveto.just6weeks.lib.logic.FlurryTracking;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticsActivity extends ListActivity {

    private ImageButton mBtnDelete;
    private RadioButton mBtnChart;
    private RadioButton mBtnList;
    /**
     * When true, tapping a list row opens the delete dialog and the adapter shows a delete icon on
     * each row.
     */
    private boolean mDeleteMode;
    private RecordsDBHelper mDBHelper;
    private int mTraining;
    /**
     * Rows in query order; list positions index straight into this list, while the chart reads it
     * from last to first.
     */
    private ArrayList<TrainingRecord> mTrainingRecords;
    /**
     * Chart currently held in layoutCharts, replaced on every refresh that finds records; null
     * until the first such refresh.
     */
    private View mChartView;
    private StatisticsAdapter mAdapter;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch takes the training from the intent extras; on recreation it comes from
        // the saved state, and Global.init runs first so that Global.getDensity can be read later.
        if (savedInstanceState == null) {
            mTraining = getIntent().getExtras().getInt("training");
        } else {
            Global.init(this);
            mTraining = savedInstanceState.getInt("training");
        }
        // The theme is applied before setContentView so the inflated layout is built with it.
        Utils.setTheme(this, mTraining);
        setContentView(R.layout.statistics);

        mBtnChart = (RadioButton) findViewById(R.id.btnChart);
        mBtnList = (RadioButton) findViewById(R.id.btnList);
        mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);

        mBtnChart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Chart and list are shown one at a time; showing the chart also leaves delete
                // mode, because deleting works only from the list.
                getListView().setVisibility(isChecked ? View.GONE : View.VISIBLE);
                mChartView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked)
                    changeDeleteMode(false);
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete mode needs the list, so the list button is checked whenever the delete
                // button is pressed.
                changeDeleteMode(!mDeleteMode);
                mBtnList.setChecked(true);
            }
        });
        mDBHelper = new RecordsDBHelper(this);
        mDBHelper.open();
        // refresh fills mTrainingRecords, mAdapter and mChartView, which the code below and
        // changeDeleteMode use.
        refresh();

        if (mTrainingRecords.size() > 0) {
            mBtnChart.setChecked(true);
            if (savedInstanceState != null) {
                // Saved value 1 restores the list and 2 the list in delete mode; 0 leaves the
                // chart that was just checked.
                int selectedRadioButton = savedInstanceState.getInt("statistics_button");
                switch (selectedRadioButton) {
                    case 1: // list selected
                        getListView().setVisibility(View.VISIBLE);
                        mChartView.setVisibility(View.GONE);
                        break;
                    case 2: // delete mode selected
                        changeDeleteMode(true);
                        mBtnList.setChecked(true);
                        break;
                }
            }
        }
    }

    /**
     * Stores the mode, passes it to the adapter and redraws the rows so the delete icons appear or
     * vanish, then restyles the delete button and the list selector.
     */
    private void changeDeleteMode(boolean isDeleteMode) {
        mDeleteMode = isDeleteMode;
        mAdapter.setDeleteMode(mDeleteMode);
        mAdapter.notifyDataSetChanged();

        if (mDeleteMode) {
            mBtnDelete.setBackgroundResource(Utils.getThemeAttrValue(this, R.attr.right_set_selected_drawable));
        } else {
            mBtnDelete.setBackgroundResource(Utils.getThemeAttrValue(this, R.attr.radio_button_right));
        }
        // Padding is 11 dp times the screen-size ratio, e.g. density 2.0 and ratio 1.5 give 22 and
        // then 33 px. It is set again after the background change because a new background can
        // replace the view's padding.
        int paddingInsidePx = (int) (11 * Global.getDensity());
        paddingInsidePx = (int) (paddingInsidePx * Utils.getScreenSizeRatio(this));
        mBtnDelete.setPadding(0, paddingInsidePx, 0, paddingInsidePx);

        // Rows are highlighted on press only in delete mode, the only mode in which a tap does
        // something.
        if (mDeleteMode)
            getListView().setSelector(Utils.getThemeAttrValue(this, R.attr.bg_list_item));
        else
            getListView().setSelector(android.R.color.transparent);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Outside delete mode a tap on a row does nothing.
        if (mDeleteMode) {
            showDeleteDialog(position);
        }
    }

    private void showDeleteDialog(final int position) {
        // The icon is 35 dp scaled by the screen ratio, e.g. density 1.5 and ratio 1.0 give 52 px,
        // because 52.5 is truncated.
        int iconSize = (int) (35 * Global.getDensity());
        iconSize = (int) (iconSize * Utils.getScreenSizeRatio(this));
        Bitmap scaledDeleteIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.delete), iconSize, iconSize, true);
        AlertDialog.Builder deleteRecordBuilder = new AlertDialog.Builder(this);
        deleteRecordBuilder.setIcon(new BitmapDrawable(getResources(), scaledDeleteIcon));
        deleteRecordBuilder.setTitle(Utils.getWeekNDayString(this, mTrainingRecords.get(position).getDay()));
        deleteRecordBuilder.setMessage(R.string.delete_statistics_record_question);
        deleteRecordBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The record is looked up at the same position when Yes is pressed, deleted by its
                // database id, and refresh then rebuilds both the list and the chart from the
                // database.
                final TrainingRecord trainingRecord = mTrainingRecords.get(position);
                mDBHelper.deleteTrainingRecordById(trainingRecord.getId());
                refresh();
            }
        }).setNegativeButton(R.string.no, null);
        deleteRecordBuilder.show();
    }

    private void refresh() {
        initStatistics();
        if (mTrainingRecords.size() > 0) {
            findViewById(R.id.textNoRecords).setVisibility(View.GONE);
            findViewById(R.id.layoutStatistics).setVisibility(View.VISIBLE);
            // A new adapter is made on every refresh and takes the current delete mode, so the
            // mode stays the same after a deletion.
            mAdapter = new StatisticsAdapter(this, mTrainingRecords);
            mAdapter.setDeleteMode(mDeleteMode);
            setListAdapter(mAdapter);

            LinearLayout layoutCharts = (LinearLayout) findViewById(R.id.layoutCharts);
            // The old chart is removed before the new one is added, so layoutCharts holds one
            // chart.
            if (mChartView != null)
                layoutCharts.removeView(mChartView);
            mChartView = getChartView();
            mChartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mChartView.setVisibility(mBtnChart.isChecked() ? View.VISIBLE : View.GONE);
            layoutCharts.addView(mChartView);
        } else {
            // With no records only the no-records text is shown; the previous adapter and chart
            // are left in place.
            findViewById(R.id.textNoRecords).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutStatistics).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces mTrainingRecords with a new list holding one record for each row the query returns
     * for mTraining, reading the columns by name. An empty cursor gives an empty list, and the
     * cursor is closed afterwards.
     */
    private void initStatistics() {
        final Cursor c = mDBHelper.selectTrainingRecordsByTraning(mTraining);
        mTrainingRecords = new ArrayList<TrainingRecord>();
        if (c.moveToFirst()) {
            do {
                final TrainingRecord trainingRecord = new TrainingRecord();
                trainingRecord.setId(c.getInt(c.getColumnIndex("_id")));
                trainingRecord.setDateString(c.getString(c.getColumnIndex("statistics_date")));
                trainingRecord.setDay(c.getInt(c.getColumnIndex("statistics_day")));
                trainingRecord.setSets(c.getString(c.getColumnIndex("statistics_sets")));
                mTrainingRecords.add(trainingRecord);
            } while (c.moveToNext());
        }
        c.close();
    }

    public View getChartView() {
        TimeSeries totalRepsSeries = new TimeSeries(getString(R.string.reps_count));
        for (int i = 0; i < mTrainingRecords.size(); i++) {
            // X runs from 1 to n while records are read from last to first, e.g. with 3 records
            // index 2 is plotted at x=1 and index 0 at x=3.
            int totalReps = Utils.getTotalReps(mTrainingRecords.get(mTrainingRecords.size() - 1 - i).getSets());
            totalRepsSeries.add(i + 1, totalReps);
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(totalRepsSeries);

        XYSeriesRenderer totalRepsRenderer = new XYSeriesRenderer();
        totalRepsRenderer.setColor(getResources().getColor(Utils.getThemeAttrValue(this, R.attr.main_color)));
        totalRepsRenderer.setPointStyle(PointStyle.CIRCLE);
        totalRepsRenderer.setFillPoints(true);
        float lineWidthPx = 1.2f * Global.getDensity();
        lineWidthPx *= Utils.getScreenSizeRatio(this);
        totalRepsRenderer.setLineWidth(lineWidthPx);

        XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
        multipleRenderer.addSeriesRenderer(totalRepsRenderer);
        multipleRenderer.setShowGrid(true);

        multipleRenderer.setXAxisMin(0);
        // The X axis ends at 4 when the largest x is below 3, otherwise one past it, e.g. 5 points
        // give 6.
        multipleRenderer.setXAxisMax(totalRepsSeries.getMaxX() < 3 ? 4 : totalRepsSeries.getMaxX() + 1);
        multipleRenderer.setYAxisMin(0);
        // Headroom above the highest total is the lowest total capped at 50, e.g. max 120 and min
        // 30 give 150, while max 120 and min 80 give 170.
        multipleRenderer.setYAxisMax(totalRepsSeries.getMaxY() + (totalRepsSeries.getMinY() < 50 ? totalRepsSeries.getMinY() : 50));

        multipleRenderer.setXTitle(getString(R.string.day));

        multipleRenderer.setAntialiasing(true);
        int marginsPx = (int) (15 * Global.getDensity());
        marginsPx = (int) (marginsPx * Utils.getScreenSizeRatio(this));

        // The bottom margin depends on density dpi: 10 at 160, 50 at 320, 65 at 480, and 35
        // otherwise, then scaled by the screen ratio.
        int bottomPx = 35;
        if (Global.getDensityDpi() == 160) {
            bottomPx = 10;
        } else if (Global.getDensityDpi() == 320) {
            bottomPx = 50;
        } else if (Global.getDensityDpi() == 480) {
            bottomPx = 65;
        }
        bottomPx = (int) (bottomPx * Utils.getScreenSizeRatio(this));
        // AChartEngine reads the margins as top, left, bottom, right.
        multipleRenderer.setMargins(new int[]{marginsPx, marginsPx, bottomPx, marginsPx});
        multipleRenderer.setApplyBackgroundColor(true);
        // Alpha 0 makes the margins and the background transparent.
        multipleRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
        multipleRenderer.setBackgroundColor(Color.argb(0, 1, 1, 1));

        float labelsTextSize = 12 * Global.getDensity();
        labelsTextSize *= Utils.getScreenSizeRatio(this);
        multipleRenderer.setLabelsTextSize(labelsTextSize);

        int legendHeightPx = 60;
        // The legend is 50 px high at 160 dpi and 60 px otherwise, before scaling.
        if (Global.getDensityDpi() == 160) {
            legendHeightPx = 50;
        }
        legendHeightPx = (int) (legendHeightPx * Utils.getScreenSizeRatio(this));
        multipleRenderer.setLegendHeight(legendHeightPx);

        float legendTextSize = 14 * Global.getDensity();
        legendTextSize *= Utils.getScreenSizeRatio(this);
        multipleRenderer.setLegendTextSize(legendTextSize);

        float axisTitleTextSize = 12 * Global.getDensity();
        axisTitleTextSize *= Utils.getScreenSizeRatio(this);
        multipleRenderer.setAxisTitleTextSize(axisTitleTextSize);

        GraphicalView v = ChartFactory.getLineChartView(this, dataset, multipleRenderer);
        // Every touch is consumed here, so the chart's own pan and zoom handling never runs.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate.
        mDBHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("training", mTraining);
        // 0 means chart, 1 the list, 2 the list in delete mode, matching the switch in onCreate.
        int selectedButton = 0; // chart selected
        if (mBtnList.isChecked()) {
            selectedButton = 1;
            if (mDeleteMode)
                selectedButton = 2;
        }
        outState.putInt("statistics_button", selectedButton);
        super.onSaveInstanceState(outState);
    }

}
