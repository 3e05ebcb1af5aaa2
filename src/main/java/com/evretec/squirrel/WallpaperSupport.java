package com.evretec.squirrel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's wallpaper picker.
 */
public final class WallpaperSupport {

	/**
	 * @return true from SDK 7, where the platform has its wallpaper picker
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * @return true from SDK 9, where setting a wallpaper goes through the picker rather than the
	 * legacy WallpaperManager call
	 */
	public static boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
