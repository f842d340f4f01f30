/*
 * Lazily creates one shared instance and keeps a static restart flag that goHome sets before
 * closing the current screen.
 */
package com.evreren.common;

import android.app.Activity;
import android.content.Context;

public class CommonMethods {
	private static CommonMethods myCommon;

	public static CommonMethods getInstance() {
		if (myCommon == null) {
			myCommon = new CommonMethods();

		}

		return myCommon;
	}

	/**
	 * Private Constructor
	 */
	private CommonMethods() {

	}

	// restart flag
	public static boolean RESTART_APP = false;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void goHome(Context context) {
		RESTART_APP = true;
		((Activity) context).finish();
	}

}
