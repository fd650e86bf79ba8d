/*
 * Stand-in for the Baidu mobile ads SDK's IconsAd, which no registry serves here: an ad service is
 * not rebuilt. It loads and shows no ad.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class IconsAd {

	public IconsAd(Context context, int[] resId) {
	}

	public void loadAd(Activity activity) {
	}
}
