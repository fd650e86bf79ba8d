/*
 * Holds the ad placement identifiers for the app, splash, banner, interstitial and app-wall
 * positions as public string constants.
 */
package com.bralevia.android.zipcode;

public class Constants {
	public static final String APPId = "YOUR_APP_ID";
	public static final String SplashPosId = "YOUR_SPLASH_POS_ID";
	public static final String BannerPosId = "YOUR_BANNER_POS_ID";
	public static final String InterstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
	public static final String APPWallPosId = "YOUR_APP_WALL_POS_ID";
	public static final String GridAppWallPosId = "";
}
