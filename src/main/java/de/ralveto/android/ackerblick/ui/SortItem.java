package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Entity;

import java.util.Comparator;

/**
 * Pairs an OptionItem's id and title with the comparator used to order entities of type T.
 */
public class SortItem<T extends Entity> extends OptionItem {
	
	final Comparator<T> comparator;
	
	public SortItem(final int id, final int title, final Comparator<T> comparator) {
		super(id, title);
		this.comparator = comparator;
	}
}
