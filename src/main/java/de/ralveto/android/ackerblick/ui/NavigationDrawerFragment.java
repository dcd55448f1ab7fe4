/*
 * Builds the navigation drawer's entries and turns clicks on them into calls on the host activity.
 * onCreate fills mItems once, in drawer order. onCreateView wraps mItems in a ListView whose
 * adapter shows only the entries visible right now. The activity then calls setUp, which connects
 * the drawer toggle to the action bar and opens the remembered screen. The selected screen is kept
 * as an index into mItems and saved across recreation; refresh and every click rebuild the visible
 * list and put the check mark back on that screen.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Customer;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.Farm;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.ackerblick.helper.EntityMapping;
import de.ralveto.android.ackerblick.helper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer: an entry for the current field file, the screens, the actions sync, commit
 * and register, and the settings. The host activity must implement NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key for mCurrentSelectedPosition.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Implemented by the host activity; onAttach refuses a host that does not implement it.
     */
    public interface NavigationDrawerCallbacks {
        boolean onNavigationDrawerItemSelected(DrawerItem drawerItem);

        void onNavigationInfoDrawerItemClicked(InfoDrawerItem item);

        void onSync();

        void onCommit();

        void onRegister();
    }

    /**
     * The entry for the current field file; a click lets the user pick another file.
     */
    public static class InfoDrawerItem extends DrawerItem {
        /**
         * The title starts null; refresh sets it once a field file is loaded.
         */
        InfoDrawerItem(String title, int iconId) {
            super(title, null, iconId);
        }
    }

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private DrawerAdapter mAdapter;
    /**
     * Every entry in drawer order; mAdapter shows the visible ones.
     */
    private final List<DrawerItem> mItems = new ArrayList<>();
    /**
     * These references let onItemClicked tell the info entry and the actions apart by identity;
     * any other entry is treated as a screen.
     */
    private InfoDrawerItem mInfoItem;
    private DrawerItem mSyncItem;
    private DrawerItem mCommitItem;
    private DrawerItem mRegisterItem;
    private DrawerItem mSettingsItem;
    /**
     * Index into mItems of the selected screen. The first screen (part fields) is selected at
     * start.
     */
    private int mCurrentSelectedPosition = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is the only check, so a host without the interface fails at attach time
            // rather than at the first click.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Restored before mItems is filled; the index stays valid because the entries are
            // added in the same order every time.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        mInfoItem = new InfoDrawerItem(null, R.drawable.ic_drawer_info);
        mItems.add(mInfoItem);
        // Screens start at index 1, directly after the info entry, which is why the default
        // selection of 1 means the part field list.
        addScreen(plural(PartField.class), PartFieldListFragment.class);
        addScreen(plural(Task.class), TaskListFragment.class);
        addScreen(getString(R.string.title_map), MapFragment.class);
        addScreen(plural(Product.class), ProductListFragment.class);
        addScreen(plural(ProductGroup.class), ProductGroupListFragment.class);
        addScreen(plural(Worker.class), WorkerListFragment.class);
        addScreen(plural(Device.class), DeviceListFragment.class);
        addScreen(plural(Farm.class), FarmListFragment.class);
        addScreen(plural(Customer.class), CustomerListFragment.class);
        mSyncItem = addAction(getString(R.string.action_sync));
        mCommitItem = addAction(getString(R.string.action_commit));
        // Registering is offered only until it has succeeded.
        mRegisterItem = new DrawerItem(getString(R.string.action_register), null, R.drawable.ic_drawer_action) {
            @Override
            public boolean isVisible() {
                // Evaluated again on every adapter update, so the entry disappears at the next
                // refresh or click after registration succeeds.
                return !new Prefs(getActivity()).isRegistered();
            }
        };
        mItems.add(mRegisterItem);
        // Hidden entries stay in mItems, so indexes into mItems never shift when register
        // disappears.
        mSettingsItem = addAction(getString(R.string.action_settings));
    }

    private String plural(Class<? extends Entity> entityClass) {
        // Looks up the entity's plural string resource through EntityMapping.
        return getString(EntityMapping.getEntityInfo(entityClass).plural);
    }

    private void addScreen(String title, Class<? extends Fragment> fragmentClass) {
        mItems.add(new DrawerItem(title, fragmentClass, R.drawable.ic_drawer_screen));
    }

    private DrawerItem addAction(String title) {
        DrawerItem item = new DrawerItem(title, null, R.drawable.ic_drawer_action);
        mItems.add(item);
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The drawer's view is built in code instead of being inflated.
        mDrawerListView = new ListView(getActivity());
        // The drawer lies over the screen, so it needs a background of its own.
        mDrawerListView.setBackgroundColor(Color.WHITE);
        // Single choice mode lets the adapter keep one check mark on the selected screen.
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new DrawerAdapter(inflater);
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts only visible entries, so it is resolved through the adapter
                // rather than mItems.
                onItemClicked(mAdapter.getItem(position));
            }
        });
        // Fills the adapter; a refresh before this point only updates the info title because
        // mAdapter is still null.
        refresh();
        return mDrawerListView;
    }

    /**
     * Called by the activity once its layout is set: connects the drawer with the action bar and
     * opens the selected screen.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container view is what isDrawerOpen and closeDrawer operate on.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Lists hide their actions while the drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Makes the toggle's indicator match whether the drawer is open right now.
        mDrawerToggle.syncState();

        // Opens the remembered screen, which is index 1 on a fresh start.
        selectItem(mItems.get(mCurrentSelectedPosition));
    }

    public boolean isDrawerOpen() {
        // False before setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Shows the current field file and the entries that are visible now, e.g. after loading
     * another file or after registering.
     */
    public void refresh() {
        FieldFile fieldFile = App.getDatabaseHelper().getFieldFile();
        if (fieldFile != null) {
            // With no field file loaded, the title keeps its previous value, which is null on
            // first show.
            mInfoItem.setTitle(getString(R.string.drawer_field_file, fieldFile.getName(), fieldFile.getHarvestYear()));
        }
        if (mAdapter != null) {
            mAdapter.update();
        }
    }

    private void onItemClicked(DrawerItem item) {
        // Every click closes the drawer before acting.
        closeDrawer();
        if (item == mInfoItem) {
            mCallbacks.onNavigationInfoDrawerItemClicked(mInfoItem);
        } else if (item == mSyncItem) {
            mCallbacks.onSync();
        } else if (item == mCommitItem) {
            mCallbacks.onCommit();
        } else if (item == mRegisterItem) {
            mCallbacks.onRegister();
        } else if (item == mSettingsItem) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else {
            // Only screens change the selection; actions and the info entry leave the current
            // screen checked.
            selectItem(item);
        }
        // Actions leave the check mark on the screen that is shown.
        mAdapter.update();
    }

    private void selectItem(DrawerItem item) {
        // Stores the index into mItems, not the list position, so it stays correct when entries
        // appear or disappear.
        mCurrentSelectedPosition = mItems.indexOf(item);
        mCallbacks.onNavigationDrawerItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While open, the drawer owns the action bar and shows the app name.
        if (isDrawerOpen()) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.app_name);
                actionBar.setSubtitle(null);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button that opens and closes the drawer; other items get
        // the default handling.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // Relies on an AppCompatActivity host for the support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private class DrawerAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final List<DrawerItem> mVisibleItems = new ArrayList<>();

        DrawerAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        /**
         * Rebuilds the visible list in mItems order. Example: once registered, register drops out
         * and settings moves up one position, while the checked screen is found again by identity.
         */
        void update() {
            mVisibleItems.clear();
            for (DrawerItem item : mItems) {
                if (item.isVisible()) {
                    mVisibleItems.add(item);
                }
            }
            notifyDataSetChanged();
            mDrawerListView.setItemChecked(mVisibleItems.indexOf(mItems.get(mCurrentSelectedPosition)), true);
        }

        @Override
        public int getCount() {
            return mVisibleItems.size();
        }

        @Override
        public DrawerItem getItem(int position) {
            return mVisibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they change when entries hide.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Each entry decides whether it can be clicked.
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new row view is created on every call.
            return getItem(position).createView(mInflater, parent);
        }
    }
}
