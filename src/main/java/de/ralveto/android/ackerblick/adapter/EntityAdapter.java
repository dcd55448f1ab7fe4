package de.ralveto.android.ackerblick.adapter;

import android.content.Context;
import android.widget.Filter;

import de.ralveto.android.ackerblick.dao.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps its own list in mEntities. getCount and getItem read that list, not the ArrayAdapter
 * storage, so filtering only swaps mEntities.
 */
public class EntityAdapter<T extends Entity, V extends ViewHolder> extends HolderAdapter<T, V> {

	/**
	 * Lock used to modify the content of {@link #mEntities} and {@link #mOriginalValues}.
	 * This lock is also used by the filter (see {@link #getFilter()}) to make a
	 * synchronized copy of the original array of data.
	 */
	private final Object mLock = new Object();

	// A copy of the original mEntities array, initialized from and then used instead as soon as
	// the mEntityFilter is used. mEntities will then only contain the filtered values.
	private ArrayList<T> mOriginalValues;
	private EntityFilter mEntityFilter;
	private List<T> mEntities;
	private Comparator<? super T> mComparator;
	
	/**
	 * Constructor
	 * 
	 * @param context The current context.
	 * @param resource The resource ID for a layout file containing a fragment view to use when
	 *                 instantiating views
	 * @param list a list of entities to display
	 */
	public EntityAdapter(Context context, int resource, List<T> list) {
		this(context, resource, 0, list);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context The current context.
	 * @param resource The resource ID for a layout file containing a layout to use when
	 *                 instantiating views, used as the root view.
	 * @param textViewResourceId The id of the TextView within the layout resource to be populated
	 * @param list a list of entities to display
	 */
	public EntityAdapter(Context context, int resource, int textViewResourceId, List<T> list) {
		super(context, resource, textViewResourceId, list);
		// Shared with the caller, so entities it adds or removes show after notifyDataSetChanged.
		mEntities=list;
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public T getItem(int position) {
		return mEntities.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the entity id.
		return getItem(position).getId();
	}

	/**
	 * Override to filter items before displaying them 
	 * @param entity an item of this adapter's entity list
	 * @return true if the item will be displayed, false if the item will not be displayed
	 */
	protected boolean predicate(T entity) {
		// The default keeps every entity. The filter ignores its text constraint and relies only
		// on this method.
		return true;
	}
	
	@Override
	public Filter getFilter() {
		if (mEntityFilter == null) {
			mEntityFilter = new EntityFilter();
		}
		return mEntityFilter;
	}

	@Override
	public void sort(Comparator<? super T> comparator) {
    	synchronized (mLock) {
    		// The comparator is kept so notifyDataSetChanged can apply it again.
    		mComparator = comparator;
    		if (mOriginalValues != null) {
    			// The unfiltered snapshot is sorted too, so a later filter run yields sorted
    			// results.
    			Collections.sort(mOriginalValues, comparator);
    		}
    		Collections.sort(mEntities, comparator);
		}
        notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		if (mComparator!=null) {
			// Turning notify-on-change off keeps ArrayAdapter.sort from calling back into this
			// method.
			setNotifyOnChange(false);
			super.sort(mComparator);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * <p>A filter which keeps only the entities of the original list for which
	 * {@link #predicate(Entity)} returns true.</p>
	 */
	private class EntityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken on the first filter run only. Every later run starts from it,
			// not from the already filtered list.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<>(getCount());
					for (int i = 0; i < getCount(); i++) {
						mOriginalValues.add(getItem(i));
					}
				}
			}

			ArrayList<T> values;
			synchronized (mLock) {
				// The copy is made under the lock, so predicate runs without holding it.
				values = new ArrayList<>(mOriginalValues);
			}

			final ArrayList<T> newValues = new ArrayList<>();

			for (final T entity : values) {
				if (predicate(entity)) {
					newValues.add(entity);
				}
			}

			results.values = newValues;
			results.count = newValues.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mEntities = (List<T>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
