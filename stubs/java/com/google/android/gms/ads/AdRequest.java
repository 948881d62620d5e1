/*
 * Stand-in for the ad SDK's request (no registry here serves the ad SDK); it asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
