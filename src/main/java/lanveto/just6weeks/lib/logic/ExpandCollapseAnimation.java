/*
 * Animates a view's height to a target in dp. The constructor converts the target to pixels once.
 * startAnimation takes the current height and drives the layout height towards the target on every
 * animation frame.
 */
package lanveto.just6weeks.lib.logic;

import android.animation.ValueAnimator;
import android.view.View;

/** Animates a view's height from what it is now to a height in dp. */
public class ExpandCollapseAnimation {
	private final View mView;
	private final int mTargetHeight;
	private final int mDuration;

	public ExpandCollapseAnimation(View view, float heightDp, int durationMs) {
		mView = view;
		// dp to px: 48 dp at density 2.0 gives 96 px, rounded to the nearest pixel.
		mTargetHeight = Math.round(heightDp * view.getResources().getDisplayMetrics().density);
		mDuration = durationMs;
	}

	public void startAnimation() {
		// MATCH_PARENT and WRAP_CONTENT are negative, so for them the measured height is the start
		// instead.
		int startHeight = mView.getLayoutParams().height >= 0 ? mView.getLayoutParams().height : mView.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(startHeight, mTargetHeight);
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				// Changing the layout params alone does not resize the view; requestLayout applies
				// the new height.
				mView.requestLayout();
			}
		});
		animator.start();
	}
}
