/*
 * Draws the rest timer ring of the training screen. Each onDraw reads the static remaining and
 * total rest times from TrainingActivity and converts them to an arc angle. Nothing here calls
 * invalidate, so the ring is redrawn only when another class asks for it.
 */
package lanveto.just6weeks.lib.views;

import lanveto.just6weeks.lib.R;
import lanveto.just6weeks.lib.activities.TrainingActivity;
import lanveto.just6weeks.lib.logic.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rest circle of the training screen: a ring whose coloured part is the rest still left,
 * TrainingActivity.mLeftMillis of mTimeoutMillis, shrinking clockwise from the top.
 */
public class TimerView extends View {
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setColor(getResources().getColor(R.color.timer_track));
		mLeftPaint.setStyle(Paint.Style.STROKE);
		// getThemeAttrValue gives the resource id of the theme's main_color, so the arc takes the
		// training's colour.
		mLeftPaint.setColor(getResources().getColor(Utils.getThemeAttrValue(context, R.attr.main_color)));
	}

	/** Degrees of the ring still coloured: 360 at the start of the rest, 0 at its end. */
	private static float getSweepAngle(long leftMillis, long timeoutMillis) {
		// A zero or negative timeout draws no arc and avoids division by zero.
		if (timeoutMillis <= 0) {
			return 0;
		}
		// Remaining time is clamped to 0..timeout: 15000 of 60000 ms gives 90 degrees, and a
		// negative remaining time gives 0.
		return 360.0F * Math.max(0, Math.min(leftMillis, timeoutMillis)) / timeoutMillis;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One twelfth of the smaller side: a 240 px view gets a 20 px ring.
		float stroke = Math.min(getWidth(), getHeight()) / 12.0F;
		mTrackPaint.setStrokeWidth(stroke);
		mLeftPaint.setStrokeWidth(stroke);
		// Inset by half the stroke on every side, so the stroke stays inside the view's bounds.
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawOval(mOval, mTrackPaint);
		// -90 degrees is the top; the positive sweep goes clockwise, so the coloured part ends at
		// the top and shrinks back towards it.
		canvas.drawArc(mOval, -90, getSweepAngle(TrainingActivity.mLeftMillis, TrainingActivity.mTimeoutMillis), false, mLeftPaint);
	}
}
