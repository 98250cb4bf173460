/*
 * Fades a view in or out by animating its alpha. The constructor only stores the view, direction
 * and duration; startAnimation makes the view visible, animates from its current alpha and sets
 * the final visibility when the animation ends.
 */
package lanveto.just6weeks.lib.logic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/** Fades a view in (made visible first) or out (made invisible at the end). */
public class VisibilityAnimation {
	private final View mView;
	private final boolean mShow;
	private final int mDuration;

	public VisibilityAnimation(View view, boolean show, int durationMs) {
		mView = view;
		mShow = show;
		mDuration = durationMs;
	}

	public void startAnimation() {
		// Made visible first, so a fade-in from a hidden view can be seen.
		mView.setVisibility(View.VISIBLE);
		// Starts from the current alpha, so a fade begun mid-way goes on from where the view is.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "alpha", mView.getAlpha(), mShow ? 1.0F : 0.0F);
		animator.setDuration(mDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// INVISIBLE keeps the view's space in the layout; its alpha stays at 0 until a
				// later fade-in.
				mView.setVisibility(mShow ? View.VISIBLE : View.INVISIBLE);
			}
		});
		animator.start();
	}
}
