/*
 * Displays a fixed list of group entities in an expandable list, with each group's children
 * supplied by the subclass through getChildren. The child count, child lookup and child id each
 * call getChildren again, so it has to return the same list in the same order every time. Groups
 * and children both show their entity's toString text, ids come from getId and are reported as
 * stable, and no child can be selected.
 */
package de.ralveto.android.ackerblick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.ralveto.android.ackerblick.dao.Entity;

import java.util.List;

public abstract class ExpandableEntityAdapter<Group extends Entity,Child extends Entity> extends BaseExpandableListAdapter {
	private final Context context;
	private final List<Group> list;
	private final LayoutInflater mLayoutInflater;

	/**
	 * Called on every child count, lookup and view request, so it should be cheap.
	 */
	public abstract List<Child> getChildren(Group entity);
	
	public ExpandableEntityAdapter(Context context, List<Group> list) {
		this.context = context;
		this.list = list;
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return list.get(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChildren(list.get(groupPosition)).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		// Reporting stable ids is only correct if getId is unique for each group and for each
		// child.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is reused as it is; the cast below works because the root of
			// these platform layouts is a TextView.
			convertView = mLayoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
			
		}
		TextView tv = (TextView) convertView;
		tv.setText(list.get(groupPosition).toString());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_checked has a CheckedTextView as its root, so the TextView cast
			// still holds.
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_checked, null);
			
		}
		TextView tv = (TextView) convertView;
		tv.setText(getChildren(list.get(groupPosition)).get(childPosition).toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected.
		return false;
	}
	
}
