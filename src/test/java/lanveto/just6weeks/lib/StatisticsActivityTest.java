/*
 * Covers training 1's statistics. Records are saved with Utils.createTrainingRecord from the
 * current user sets, then the screen is opened from the main list. The list, the chart's first
 * series and the database are checked before and after one record is deleted in delete mode.
 */
package lanveto.just6weeks.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lanveto.just6weeks.lib.activities.MainActivity;
import lanveto.just6weeks.lib.activities.StatisticsActivity;
import lanveto.just6weeks.lib.db.RecordsDBHelper;
import lanveto.just6weeks.lib.logic.Global;
import lanveto.just6weeks.lib.logic.Utils;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Situps' statistics list, chart and deleting a record. */
public class StatisticsActivityTest extends AppTest {

	/**
	 * Starts the main screen, taps Statistics in the training's item and builds the activity from
	 * the intent that tap fired.
	 */
	private StatisticsActivity openStatistics(int training) {
		MainActivity main = startMain();
		click(main, training, R.id.btnStatistics);
		StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return statistics;
	}

	private static String row(ListView list, int position, int id) {
		// A new row is built from the adapter each time, so the text can be read without the list
		// laying out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static GraphicalView chart(StatisticsActivity statistics) {
		// The chart is the first child added to layoutCharts.
		return (GraphicalView) ((android.view.ViewGroup) statistics.findViewById(R.id.layoutCharts)).getChildAt(0);
	}

	@Test
	public void recordsListChartAndDelete() {
		// Two records, 10, 12, 8 on day 0 and 15, 16 on day 1; the list shows the newest first,
		// with totals 31 then 30, while the chart's series runs oldest first, 30 then 31.
		Global.setUserSets(context, 1, "10, 12, 8");
		Utils.createTrainingRecord(context, 1, 0);
		Global.setUserSets(context, 1, "15, 16");
		Utils.createTrainingRecord(context, 1, 1);
		StatisticsActivity statistics = openStatistics(1);
		ListView list = statistics.getListView();

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Week 1, day 2", row(list, 0, R.id.textViewDay));
		assertEquals("Total: 31 reps", row(list, 0, R.id.textViewTotalReps));
		assertEquals("Sets: 15, 16", row(list, 0, R.id.textViewSets));
		assertEquals("Week 1, day 1", row(list, 1, R.id.textViewDay));
		// Only the shape of the date is checked, a number and an h:mm time, so the locale's format
		// does not matter.
		assertTrue(row(list, 1, R.id.textViewDate).matches(".*\\d+.*\\d+:\\d\\d.*"));
		TimeSeries totals = chart(statistics).getDataset().getSeriesAt(0);
		assertEquals(30, totals.getY(0), 0);
		assertEquals(31, totals.getY(1), 0);
		// The list stays hidden until the Delete button turns on delete mode and shows the delete
		// icons.
		assertEquals(View.GONE, list.getVisibility());

		statistics.findViewById(R.id.btnDelete).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imageDelete).getVisibility());
		// Tapping row 0 and confirming removes the 15, 16 record; the list, the chart and the
		// database each keep one, and a chart with a single point is hidden.
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Sets: 10, 12, 8", row(list, 0, R.id.textViewSets));
		assertEquals(1, chart(statistics).getDataset().getSeriesAt(0).getItemCount());
		assertEquals(View.GONE, chart(statistics).getVisibility());
		RecordsDBHelper db = new RecordsDBHelper(context);
		db.open();
		android.database.Cursor records = db.selectTrainingRecordsByTraning(1);
		assertEquals(1, records.getCount());
		records.close();
		db.close();
	}

	@Test
	public void trainingWithoutRecordsSaysSo() {
		// A record asked for before any sets are saved still leaves the screen showing the
		// no-records text.
		Utils.createTrainingRecord(context, 1, 0);
		StatisticsActivity statistics = openStatistics(1);
		assertEquals(View.VISIBLE, statistics.findViewById(R.id.textNoRecords).getVisibility());
		assertEquals(View.GONE, statistics.findViewById(R.id.layoutStatistics).getVisibility());
	}
}
