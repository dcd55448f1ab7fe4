package de.ralveto.android.ackerblick.helper;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;

public class ColorUtils {

	/**
	 * Tints the icon of every item in the menu, including the items of its sub menus. Items
	 * without an icon are left alone.
	 */
	public static void tintMenu(Menu menu, ColorStateList colors) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getIcon() != null) {
				item.setIcon(AndroidCompat.getTintedDrawable(item.getIcon(), colors));
			}
			if (item.hasSubMenu()) {
				tintMenu(item.getSubMenu(), colors);
			}
		}
	}
}
