/*
 * Option item that also carries a display caption and an entity to filter by. It passes 0 as the
 * superclass's second argument.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Entity;

public class FilterItem extends OptionItem {

    final String caption;
    public final Entity filterEntity;

    public FilterItem(int id, String caption, Entity filterEntity) {
        super(id, 0);
        this.caption = caption;
        this.filterEntity = filterEntity;
    }
}
