/*
 * Stand-in for the ad SDK's banner view (no registry here serves the ad SDK). It is an empty view
 * group: it loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Empty here; the SDK fetches and displays an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
