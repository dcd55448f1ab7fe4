package de.ralveto.android.ackerblick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A {@link HolderAdapter} is an {@link ArrayAdapter} which uses the {@link ViewHolder} pattern
 * to improve efficiency.
 *
 * @param <T> the type of object which this adapter can display
 * @param <V> the type of view holder which this adapter can use
 */
public class HolderAdapter<T, V extends ViewHolder> extends ArrayAdapter<T> {
	/**
	 * Rows are inflated from mResource, drop-down rows from mDropdownResource, and views are found
	 * through the ViewHolder stored as each row's tag.
	 */
	protected final int mTextViewResourceId;
	protected final int mResource;
	protected int mDropdownResource;
	protected final LayoutInflater mInflater;

	public HolderAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The drop-down layout defaults to the row layout.
		mDropdownResource = mResource = resource;
		// A textViewResourceId of 0 means android.R.id.text1.
		mTextViewResourceId = textViewResourceId == 0 ? android.R.id.text1 : textViewResourceId;
	}

	/**
	 * <p>Sets the layout resource to create the drop down views.</p>
	 *
	 * @param resource the layout resource defining the drop down views
	 * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
		this.mDropdownResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are built like list rows, from the drop-down layout.
		return createViewFromResource(position, convertView, parent, mDropdownResource);
	}

	/**
	 * <p>Instantiates a layout XML file into a list item view.</p>
	 *
	 * @param position The position of the item within the adapter's data set of the item whose view
	 *        we want.
	 * @param view The old view to reuse, if possible. Note: You should check that this view
	 *        is non-null and of an appropriate type before using. If it is not possible to convert
	 *        this view to display the correct data, this method can create a new view.
	 * @param parent The parent that this view will eventually be attached to
	 * @param resource The layout a new view is inflated from
	 * @return A list item view.
	 */
	private View createViewFromResource(int position, View view, ViewGroup parent, int resource) {
		V viewHolder;
		if (view == null) {
			// A new row stores its holder as its tag. A recycled row must therefore come from this
			// adapter, because its tag is cast back to V.
			view = mInflater.inflate(resource, parent, false);
			viewHolder = createViewHolder(view);
			view.setTag(viewHolder);
		} else {
			@SuppressWarnings("unchecked")
			V vh = (V) view.getTag();
			viewHolder = vh;
		}

		// getItem can be overridden; in EntityAdapter it reads the filtered list.
		T object = getItem(position);
		assignObjectToView(object, view, viewHolder, position);
		return view;
	}

	/**
	 * Called to create the ViewHolder for the view inflated from the resource file
	 * passed to the Constructor. After the view has been created its displayed contents
	 * are set with {@link HolderAdapter#assignObjectToView(Object, View, ViewHolder, int)}.
	 * 
	 * The default implementation only looks up the TextView specified by the mTextViewResourceId.
	 * @param view the view containing the layout displaying the data
	 * @return the ViewHolder instance which holds all references to sub views present in resource
	 */
	protected V createViewHolder(final View view) {
		// Subclasses whose V is a subclass of ViewHolder must override this, because a plain
		// ViewHolder is created here.
		V viewHolder = (V) new ViewHolder(view);
		/* View could be a TextView() or one of it's subclasses. The classnames
		 * specified in the resource displayed by this View have to inherit from
		 * TextView.
		*/
		viewHolder.title = view.findViewById(mTextViewResourceId);
		return viewHolder;
	}

	/**
	 * Called when a view is displayed for the first time or when the view must be updated
	 * with another data object from the array.
	 * 
	 * The default implementation only sets a TextView specified by the mTextViewResourceId
	 * to the value of the object's toString() method.
	 * 
	 * @param object the object associated with the view to be updated
	 * @param view the view containing a concrete layout needed to display the object
	 * @param viewHolder the view holder holding references to all views required to 
	 * display the object present in view  
	 * @param position the position of the object in the adapters backing data array 
	 */
	protected void assignObjectToView(final T object, final View view,
			V viewHolder, final int position) {
		// title is null if the layout lacks mTextViewResourceId, and this line then throws.
		viewHolder.title.setText(object.toString());
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

}
