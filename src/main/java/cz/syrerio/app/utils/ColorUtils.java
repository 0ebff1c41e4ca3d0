/*
 * Colour helpers over android.graphics.Color that work on packed ARGB ints.
 */
package cz.syrerio.app.utils;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * @param color - "#RRGGBB" or "#AARRGGBB"
	 */
	public static int parseColor(String color) {
		return Color.parseColor(color);
	}

	/**
	 * Lays the second colour over the first, by the second colour's alpha.
	 */
	public static int mergeColors(int background, int foreground) {
		// The result is always opaque, and the background's own alpha is ignored. Example: white
		// under black with alpha 128 gives alpha 0.502, so each channel is round(255 × 0.498) =
		// 127.
		float alpha = Color.alpha(foreground) / 255f;
		return Color.rgb(
				Math.round(Color.red(foreground) * alpha + Color.red(background) * (1 - alpha)),
				Math.round(Color.green(foreground) * alpha + Color.green(background) * (1 - alpha)),
				Math.round(Color.blue(foreground) * alpha + Color.blue(background) * (1 - alpha)));
	}

	/**
	 * @param fraction - alpha from 0 to 1
	 */
	public static int getColorWithAlpha(int color, float fraction) {
		// The colour's own alpha is replaced. Example: a fraction of 0.5 gives alpha round(127.5)
		// = 128.
		return Color.argb(Math.round(255 * fraction), Color.red(color), Color.green(color), Color.blue(color));
	}
}
