// Stand-in for the ad network's AdRequest (no ad network is reachable here): a request carries
// nothing but its own identity.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
