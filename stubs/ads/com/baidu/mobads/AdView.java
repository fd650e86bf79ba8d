/*
 * Stand-in for the Baidu mobile ads SDK's AdView, which no registry serves here: an ad service is
 * not rebuilt. It takes the app's id and secret and does nothing with them.
 */
package com.baidu.mobads;

import android.content.Context;

public class AdView {

	public static void setAppSid(Context context, String appSid) {
	}

	public static void setAppSec(Context context, String appSec) {
	}
}
