/*
 * Stand-in for the ad SDK's banner size (no registry here serves the ad SDK).
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Has no width or height, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
