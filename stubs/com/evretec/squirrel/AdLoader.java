package com.evretec.squirrel;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: the banner slot stays empty, no ad work is done.
 */
public final class AdLoader {

	public static void loadBanner(Activity activity, LinearLayout bannerView) {
	}
}
