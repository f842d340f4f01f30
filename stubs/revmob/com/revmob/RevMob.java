/*
 * STAND-IN for the RevMob ad SDK, which cannot be had here. It holds only the members that
 * com.evreren.constants.Ads calls and shows no ad: an ad service is not rebuilt.
 */
package com.revmob;

import android.app.Activity;

public class RevMob {

	private RevMob() {
	}

	/** Starts the ad session for the app; the stand-in keeps nothing. */
	public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
		return new RevMob();
	}

	/** Would show a fullscreen ad; the stand-in shows none. */
	public void showFullscreen(Activity activity, RevMobAdsListener listener) {
	}
}
