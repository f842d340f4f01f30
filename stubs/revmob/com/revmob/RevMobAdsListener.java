/*
 * STAND-IN for the RevMob ad SDK's listener (see RevMob.java): the app only creates one and
 * hands it on, so it has no callbacks here.
 */
package com.revmob;

public class RevMobAdsListener {

	public RevMobAdsListener() {
	}
}
