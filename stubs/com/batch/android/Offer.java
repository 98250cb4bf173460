// Stand-in for the Batch offers/unlock SDK (an outside SDK/service that can't be had here):
// an offer with its reference and the features it unlocks.
package com.batch.android;

import java.util.ArrayList;
import java.util.List;

public class Offer {
	private final String offerReference;
	private final List<Feature> features;

	public Offer(String offerReference, List<Feature> features) {
		this.offerReference = offerReference;
		this.features = features == null ? new ArrayList<Feature>() : new ArrayList<Feature>(features);
	}

	public String getOfferReference() {
		return offerReference;
	}

	public List<Feature> getFeatures() {
		return features;
	}
}
