package com.evretec.squirrel;

public final class DebugFlags {

	/**
	 * @return true only in debug builds; the shipped app returns false, so wallpaper setting is on
	 */
	public static boolean isDebug() {
		return false;
	}
}
