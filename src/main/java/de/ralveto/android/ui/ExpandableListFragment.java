package de.ralveto.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose whole view is one ExpandableListView, built in code. The adapter may be set before
 * or after the view is created.
 */
public class ExpandableListFragment extends Fragment {
	private ExpandableListView mList;
	private ExpandableListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ExpandableListView(getActivity());
		mList.setId(android.R.id.list);
		if (mAdapter != null) {
			mList.setAdapter(mAdapter);
		}
		return mList;
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mList = null;
	}
}
