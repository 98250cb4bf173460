// Stand-in for Google Mobile Ads (an outside SDK/service that can't be had here):
// an empty ad request made by its Builder. There is no ad server here to send it to.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
