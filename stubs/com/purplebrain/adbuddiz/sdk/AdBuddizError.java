// Stand-in for the AdBuddiz ad SDK (an outside SDK/service that can't be had here):
// reasons an ad could not be shown.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_MORE_AVAILABLE_ADS,
	NO_NETWORK_AVAILABLE,
	UNSUPPORTED_DEVICE
}
