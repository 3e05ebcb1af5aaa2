package com.evretec.squirrel;

import android.content.Context;
import android.util.TypedValue;

public final class ColorResolver {

	/**
	 * @return the colorPrimary of the context's theme
	 */
	public static int resolve(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}
}
