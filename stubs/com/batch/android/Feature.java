// Stand-in for the Batch offers/unlock SDK (an outside SDK/service that can't be had here):
// a feature unlocked by an offer, named by its reference.
package com.batch.android;

public class Feature {
	private final String reference;

	public Feature(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}
}
