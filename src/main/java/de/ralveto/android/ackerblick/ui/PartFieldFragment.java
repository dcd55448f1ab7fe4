package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.map.PartFieldLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Part field screen with tabs for its details, its tasks and, when DOKU.XML holds any for it, its
 * documentation. The menu shows the field on the map.
 */
public class PartFieldFragment extends TabFragment<PartField> {

	@Override
	protected void addTabs(FragmentTabHost tabHost) {
		// Every tab loads the same part field by its id.
		Bundle args = new Bundle();
		args.putLong(ARG_ID, mEntity.getId());
		addTab(tabHost, "details", getString(R.string.details), DetailsFragment.class, args);
		addTab(tabHost, "tasks", getString(R.string.tasks), TaskListFragment.class, args);
		mEntity.loadSchlagDoku();
		if (mEntity.getDokuGroups() != null && !mEntity.getDokuGroups().isEmpty()) {
			addTab(tabHost, "doku", getString(R.string.documentation), DokuFragment.class, args);
		}
	}

	private void addTab(FragmentTabHost tabHost, String tag, String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(title), fragmentClass, args);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab host swaps the tab fragments itself.
	}

	/**
	 * The tabs show the part field; this fragment has no table of its own.
	 */
	@Override
	protected void showEntity() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_part_field, menu);
		// Like the task screen: the map action only for a field with a geometry.
		PartFieldLayer.LayerItem layerItem = App.getInstance().getPartFieldLayer().get(mEntity);
		menu.findItem(R.id.action_map).setVisible(layerItem != null && layerItem.getGeometry() != null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_map) {
			mEntityCallbacks.onMapSelected(mEntity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Details tab: name, area, crop, farm and customer.
	 */
	public static class DetailsFragment extends EntityFragment<PartField> {
		@Override
		protected void showEntity() {
			super.showEntity();
			onProperty(R.string.area, mActivityHelper.formatArea(mEntity.getArea()));
			onProperty(R.string.croptype, mEntity.getCropType(), false);
			onProperty(R.string.cropvariety, mEntity.getCropVariety(), false);
			onProperty(R.string.farm, mEntity.getFarm(), false);
			onProperty(R.string.customer, mEntity.getCustomer(), false);
		}
	}

	/**
	 * Documentation tab: one header per DOKU.XML group, then one row per line, labelled with its
	 * first value.
	 */
	public static class DokuFragment extends EntityFragment<PartField> {
		@Override
		protected void showEntity() {
			mTlDetail.removeAllViews();
			mEntity.loadSchlagDoku();
			if (mEntity.getDokuGroups() == null) {
				return;
			}
			for (PartField.DokuGroup group : mEntity.getDokuGroups()) {
				addHeader(group.name, String.valueOf(group.rows.size()), mTlDetail);
				for (PartField.DokuLine line : group.rows) {
					// e.g. "Phosphor (P2O5)" | "18 mg/100 g, Gehaltsklasse C"
					onProperty(line.value1, join(", ", join(" ", line.value2, line.value3), line.comment));
				}
			}
		}

		/**
		 * Joins the values that are not empty.
		 */
		private static String join(String separator, String... values) {
			List<String> parts = new ArrayList<>();
			for (String value : values) {
				if (!TextUtils.isEmpty(value)) {
					parts.add(value);
				}
			}
			return TextUtils.join(separator, parts);
		}
	}
}
