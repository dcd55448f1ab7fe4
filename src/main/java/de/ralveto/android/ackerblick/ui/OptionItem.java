package de.ralveto.android.ackerblick.ui;

/**
 * Menu option with a menu item id and a title string resource (0 when the subclass has its own
 * caption).
 */
public class OptionItem {

	final int id;
	final int title;

	public OptionItem(final int id, final int title) {
		this.id = id;
		this.title = title;
	}
}
