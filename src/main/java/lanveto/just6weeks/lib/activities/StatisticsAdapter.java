/*
 * Fills one training_record_item row per TrainingRecord with its date and time, week and day
 * label, total reps and set string, and shows a delete icon only in delete mode. It keeps the same
 * list the activity passes in. The activity calls setDeleteMode and then notifyDataSetChanged, so
 * the rows are redrawn with the new mode.
 */
package lanveto.just6weeks.lib.activities;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.db.TrainingRecord;
import lanveto.just6weeks.lib.logic.Utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

public class StatisticsAdapter extends ArrayAdapter<TrainingRecord> {
    private Context mContext;
    private List<TrainingRecord> mRecords;
    private boolean mDeleteMode;

    public StatisticsAdapter(Context context, List<TrainingRecord> records) {
        super(context, 0, records);
        this.mContext = context;
        this.mRecords = records;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as given; a new row is inflated only when none is passed in.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.training_record_item, null);
        }
        final TrainingRecord record = mRecords.get(position);
        ImageView topDivider = (ImageView) v.findViewById(R.id.topDivider);
        // The top divider is hidden on the first row only.
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        TextView textViewDate = (TextView) v.findViewById(R.id.textViewDate);
        // getDate is used as a millisecond timestamp and formatted with the device's date and time
        // formats.
        textViewDate.setText(DateFormat.getDateFormat(mContext).format(new Date(record.getDate())) + " " + DateFormat.getTimeFormat(mContext).format(new Date(record.getDate())));
        TextView textViewDay = (TextView) v.findViewById(R.id.textViewDay);
        textViewDay.setText(Utils.getWeekNDayString(getContext(), record.getDay()));
        TextView textViewTotalReps = (TextView) v.findViewById(R.id.textViewTotalReps);
        int totalReps = Utils.getTotalReps(record.getSets());
        textViewTotalReps.setText(String.format(getContext().getString(R.string.total_reps), totalReps));
        TextView textViewSets = (TextView) v.findViewById(R.id.textViewSets);
        textViewSets.setText(String.format(getContext().getString(R.string.sets), record.getSets()));
        ImageView imageDelete = (ImageView) v.findViewById(R.id.imageDelete);
        imageDelete.setVisibility(mDeleteMode ? View.VISIBLE : View.GONE);
        return v;
    }

    /**
     * The new mode shows only when rows are drawn again, so the caller must notify the adapter of
     * the change.
     */
    public void setDeleteMode(boolean mDeleteMode) {
        this.mDeleteMode = mDeleteMode;
    }

}
