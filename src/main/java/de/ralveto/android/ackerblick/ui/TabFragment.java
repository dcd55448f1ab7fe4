/*
 * Base for entity fragments whose view is a tab host. onCreateView builds a FragmentTabHost whose
 * tab content lives in R.id.item_detail_container, with pages held by the child fragment manager.
 * Subclasses supply the tabs through addTabs, and this fragment is registered for tab-change
 * callbacks.
 */
package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.FragmentTabHost;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Entity;

public abstract class TabFragment<T extends Entity> extends EntityFragment<T> implements TabHost.OnTabChangeListener {
	protected FragmentTabHost mTabHost;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mTabHost = new FragmentTabHost(getActivity());
		// setup must run before addTabs, because FragmentTabHost needs its fragment manager and
		// container id in place before any tab is added.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.item_detail_container);
		addTabs(mTabHost);
		mTabHost.setOnTabChangedListener(this);
		return mTabHost;
	}
	
	protected abstract void addTabs(FragmentTabHost tabHost);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view, so mTabHost is null outside the view's lifetime and subclasses
		// must not use it then.
		mTabHost = null;
	}
	
}
