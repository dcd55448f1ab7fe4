/*
 * Holds a row's root view and its title TextView for reuse.
 */
package de.ralveto.android.ackerblick.adapter;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {

	public TextView title;
	
	public final View view;
	
	public ViewHolder(final View view) {
		this.view = view;
	}
}
