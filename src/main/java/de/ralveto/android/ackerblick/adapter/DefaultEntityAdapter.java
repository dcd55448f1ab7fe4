package de.ralveto.android.ackerblick.adapter;

import android.content.Context;

import de.ralveto.android.ackerblick.dao.Entity;

import java.util.List;

/**
 * Simple adapter for entities. It displays the result of the value of toString()
 *
 * @param <T> the type of entity which this adapter can display
 */
public class DefaultEntityAdapter<T extends Entity> extends EntityAdapter<T, ViewHolder> {

	public DefaultEntityAdapter(Context context, List<T> entities) {
			// Uses the built-in single TextView row, so each entity shows its toString() through
			// the HolderAdapter defaults.
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1, entities);
	}

}
