/*
 * A single callback with no arguments, so closing the ad passes nothing back to the listener.
 */
package lanveto.just6weeks.lib.logic;

/** Told when an interstitial ad that was shown is closed. */
public interface JWAdListener {
	void onAdClosed();
}
