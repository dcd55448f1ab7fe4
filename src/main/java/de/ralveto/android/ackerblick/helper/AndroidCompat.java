/*
 * Wraps a drawable through DrawableCompat so a tint list applies on all supported Android
 * versions.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Compatibility class wrapping Android version specific code sections.
 *
 */
class AndroidCompat {

	public static Drawable getTintedDrawable(Drawable drawable, ColorStateList colorStateList) {
		drawable = DrawableCompat.wrap(drawable);
		// SRC_IN keeps the drawable's alpha shape and replaces its colours with the tint colour.
		DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
		DrawableCompat.setTintList(drawable, colorStateList);
		return drawable;
	}
}
