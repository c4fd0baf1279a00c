/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and only logs the request.
 * ManualActivity calls it only when the preference "ad_key" is "1".
 */
package com.evvator.weiqi.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class LoadAdUtils {

	public static void showInterstitialAD(Activity activity) {
		Log.i("LoadAdUtils", "interstitial");
	}

	public static void loadBannerAD(Activity activity, FrameLayout banner) {
		Log.i("LoadAdUtils", "banner");
	}
}
