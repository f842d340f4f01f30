/*
 * Holds the shared RevMob session and listener for fullscreen ads. Call initRev first so startRev
 * gets a listener, then startRev from the main activity, before either runRev overload uses
 * revmob.
 */
package com.evreren.constants;

import com.evreren.ComingSoonDetailsActivity;
import com.evreren.MainActivity;
import com.evreren.MovieDetailsActivity;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

public class Ads {

	public static RevMob revmob;
	public static RevMobAdsListener revmobListener;

	public static void initRev() {
		// revmob ads listener
		revmobListener = new RevMobAdsListener();
	}

	public static void startRev(MainActivity c) {
		// Create revmob object
		revmob = RevMob.startWithListener(c, revmobListener);
	}

	public static void runRev(MovieDetailsActivity c) {
		revmob.showFullscreen(c, revmobListener);
	}

	public static void runRev(ComingSoonDetailsActivity c) {
		revmob.showFullscreen(c, revmobListener);
	}

}
