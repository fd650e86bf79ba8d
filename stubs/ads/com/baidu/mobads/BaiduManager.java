/*
 * Stand-in for the Baidu mobile ads SDK's BaiduManager, which no registry serves here: an ad
 * service is not rebuilt. Its init starts nothing.
 */
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

	public static void init(Context context) {
	}
}
