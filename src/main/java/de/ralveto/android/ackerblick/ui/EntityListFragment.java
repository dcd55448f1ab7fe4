/*
 * Generic list of the entities of one type that belong to the current field file, with sort and
 * filter menus. onAttach resolves the DAO and labels from the subclass's type argument and
 * requires the host to implement EntityListCallbacks. onCreate then builds the adapter from
 * loadEntities. Subclasses register sort and filter choices. The chosen sort is stored in Prefs
 * per entity class, the active filter ids go into saved instance state, and clicks are passed to
 * the host through onEntitySelected.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.adapter.EntityAdapter;
import de.ralveto.android.ackerblick.adapter.ViewHolder;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.EntityMapping;
import de.ralveto.android.ackerblick.helper.Prefs;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public abstract class EntityListFragment<T extends Entity> extends ListFragment implements TitledFragment {

    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private static final String STATE_FILTER = "state_filter";
    private EntityListCallbacks mCallbacks;
    /**
     * Checked list position, or INVALID_POSITION when none is checked.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * Only its class is used: it is the key for the DAO, the mapping and the stored sort choice.
     */
    private T mInstance;
    protected AbstractDao<T, Long> dao;
    protected EntityAdapter<T, ? extends ViewHolder> adapter;
    protected EntityMapping.EntityInfo mEntityInfo;
    private Prefs mPrefs;
    /**
     * The first sort item added, unless a later one was added as the default. It is checked when
     * the stored choice has no menu entry.
     */
    private SortItem mDefaultSortItem;
    /**
     * Filter choice with id 0; choosing it clears the active filter set. It joins the choices in
     * onCreate.
     */
    private final FilterItem mDefaultFilterItem = new FilterItem(0, "Alle", null);
    private final List<SortItem<T>> mSortItems = new ArrayList<>();
    private final List<FilterItem> mFilterItems = new ArrayList<>();
    /**
     * Active filter choices, saved as an id array across recreation.
     */
    protected final HashSet<FilterItem> mFilter = new HashSet<>();
    protected T currentItem;
    protected List<T> checkedItems;
    protected ActivityHelper mActivityHelper;

    public EntityListFragment() {
    }

    public interface EntityListCallbacks {
        <T extends Entity> void onEntitySelected(T entity);

        boolean isDrawerOpen();
    }

    protected boolean addSortItem(int id, int title, Comparator<T> comparator) {
        return addSortItem(id, title, comparator, false);
    }

    /**
     * Items are appended in menu order. The first one added becomes the default, and a later one
     * replaces it only when defaultItem is true. For example, adding A, then B with true, then C
     * makes B the default.
     */
    protected boolean addSortItem(int id, int title, Comparator<T> comparator, boolean defaultItem) {
        SortItem<T> sortItem = new SortItem<>(id, title, comparator);
        if (defaultItem || mDefaultSortItem == null) {
            mDefaultSortItem = sortItem;
        }
        return mSortItems.add(sortItem);
    }

    /**
     * A filter whose id equals a sort id is never reached from the menu, because
     * onOptionsItemSelected tries sorting first.
     */
    protected boolean addFilterItem(int id, String caption, Entity filterField) {
        return mFilterItems.add(new FilterItem(id, caption, filterField));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        checkedItems = new ArrayList<>();

        // Added here, so the filter menu always has at least one choice by the time
        // onCreateOptionsMenu runs.
        mFilterItems.add(mDefaultFilterItem);

        // Runs after onAttach, which set the dao that loadEntities queries.
        adapter = createAdapter();
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.empty_list_text, getString(mEntityInfo.plural)));
        getListView().setFastScrollEnabled(true);

        // Re-checks the row that was activated before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    /**
     * The default adapter shows each entity in simple_list_item_1; subclasses can supply their own
     * adapter type.
     */
    protected EntityAdapter<T, ? extends ViewHolder> createAdapter() {
        return new EntityAdapter<T, ViewHolder>(getActivity(), android.R.layout.simple_list_item_1, loadEntities());
    }

    /**
     * The raw WHERE clause keeps only rows of the current field file, passing its id as the single
     * bound parameter.
     */
    protected List<T> loadEntities() {
        return dao.queryRaw("where T.FIELD_FILE_ID=?", App.getDatabaseHelper().getFieldFile().getId().toString());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (EntityListCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement EntityListCallbacks.");
        }
        mActivityHelper = new ActivityHelper((FragmentActivity) activity);
        try {
            // Requires a concrete type argument on the direct superclass and a no-argument
            // constructor on the entity type.
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> entityClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            mInstance = entityClass.newInstance();
            dao = (AbstractDao<T, Long>) App.getSession().getDao(mInstance.getClass());
            mEntityInfo = EntityMapping.getEntityInfo(mInstance.getClass());
        } catch (Exception e) {
            // Reflection or lookup failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getTitle());
        // Maps each saved filter id back through the registered choices, then re-runs the adapter
        // filter with an empty constraint. An empty saved array leaves mFilter as it is.
        if (savedInstanceState != null) {
            int[] filter = savedInstanceState.getIntArray(STATE_FILTER);
            if (filter != null && filter.length > 0) {
                mFilter.clear();
                for (int id : filter) {
                    mFilter.add(getFilterItem(id));
                }
                adapter.getFilter().filter("");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = null;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Remembers the clicked entity and forwards it to the host.
        currentItem = adapter.getItem(position);
        mCallbacks.onEntitySelected(currentItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only when a row is checked; the filter ids are always saved,
        // possibly as an empty array.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
        int[] filterIds = new int[mFilter.size()];
        int i = 0;
        for (FilterItem filterItem : mFilter) {
            filterIds[i++] = filterItem.id;
        }
        outState.putIntArray(STATE_FILTER, filterIds);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row; any other position checks that row.
     * Either way, the position is kept for saving.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    @Override
    public String getTitle() {
        return getString(mEntityInfo.plural);
    }

    @Override
    public String getSubTitle() {
        // Names the current sort, or returns null when no stored sort id matches a registered
        // item.
        SortItem<T> currentSortItem = getCurrentSortItem();
        if (currentSortItem != null) {
            return getString(R.string.order_by, getString(currentSortItem.title));
        }
        return null;
    }

    /**
     * The host must be MainActivity for this cast.
     */
    private void updateTitle() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setTitle(getTitle());
        mainActivity.setSubtitle(getSubTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    protected Prefs getPrefs() {
        // Created lazily on first use, from the current activity.
        if (mPrefs == null) {
            mPrefs = new Prefs(getActivity());
        }
        return mPrefs;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_list, menu);
        // Sort entries form one exclusive checkable group, in registration order. With no sort
        // items, the sort menu is hidden.
        if (mSortItems.size() > 0) {
            MenuItem sortItem = menu.findItem(R.id.action_sort);
            int order = 0;
            for (SortItem<T> item : mSortItems) {
                sortItem.getSubMenu().add(R.id.group_sort, item.id, order++, item.title);
            }
            sortItem.getSubMenu().setGroupCheckable(R.id.group_sort, true, true);
        } else {
            menu.findItem(R.id.action_sort).setVisible(false);
        }
        // Filter entries form a checkable, non-exclusive group, so several can be checked at once.
        // The real checks are set in onPrepareOptionsMenu.
        if (!mFilterItems.isEmpty()) {
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            int order = 0;
            for (FilterItem item : mFilterItems) {
                MenuItem menuItem = filterItem.getSubMenu().add(R.id.group_filter, item.id, order++, item.caption);
                menuItem.setChecked(false);
            }
            filterItem.getSubMenu().setGroupCheckable(R.id.group_filter, true, false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (mSortItems.size() > 0) {
            // Uses the stored sort id for this entity class, or the default item's id when none is
            // stored. If the menu lacks that id, the default item is checked instead.
            int selectedItem = getPrefs().getSort(mInstance.getClass(), mDefaultSortItem.id);
            MenuItem item = menu.findItem(selectedItem);
            if (item == null) {
                item = menu.findItem(mDefaultSortItem.id);
            }
            item.setChecked(true);
        }
        // Each filter entry is checked exactly when its id is in mFilter.
        SubMenu subMenu = menu.findItem(R.id.action_filter).getSubMenu();
        for (int i = 0; i < subMenu.size(); i++) {
            MenuItem item = subMenu.getItem(i);
            item.setChecked(filterHasId((long) item.getItemId()));
        }

        // While the drawer is open, every item of this menu is hidden.
        if (mCallbacks.isDrawerOpen()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort is tried first, then filter, then the default handling; the first that returns true
        // consumes the click.
        return sort(item.getItemId()) || filter(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Matches by numeric value: the int id is compared with the unboxed Long.
     */
    protected boolean filterHasId(Long id) {
        for (FilterItem filterItem : mFilter) {
            if (filterItem.id == id) {
                return true;
            }
        }
        return false;
    }

    protected SortItem<T> getCurrentSortItem() {
        // The -1 default makes a missing stored choice yield null here, whereas
        // onPrepareOptionsMenu falls back to the default item.
        return getSortItem(getPrefs().getSort(mInstance.getClass(), -1));
    }

    /**
     * Returns the stored sort's comparator, or the caller's default when none is stored.
     */
    protected Comparator<T> getComparator(Comparator<T> defaultComparator) {
        SortItem<T> currentSortItem = getCurrentSortItem();
        if (currentSortItem == null) {
            return defaultComparator;
        }
        return currentSortItem.comparator;
    }

    private SortItem<T> getSortItem(int id) {
        for (SortItem<T> sortItem : mSortItems) {
            if (sortItem.id == id) {
                return sortItem;
            }
        }
        return null;
    }

    /**
     * Returns null for an id that is not registered.
     */
    private FilterItem getFilterItem(int id) {
        for (FilterItem filterItem : mFilterItems) {
            if (filterItem.id == id) {
                return filterItem;
            }
        }
        return null;
    }

    /**
     * For a registered sort id, it sorts the adapter, stores the choice per entity class, rebuilds
     * the menu so the check moves and refreshes the subtitle. Unknown ids return false so filter
     * can try.
     */
    private boolean sort(int sortId) {
        SortItem<T> sortItem = getSortItem(sortId);
        if (sortItem != null) {
            adapter.sort(sortItem.comparator);
            getPrefs().setSort(mInstance.getClass(), sortId);
            getActivity().supportInvalidateOptionsMenu();
            updateTitle();
            return true;
        }
        return false;
    }

    /**
     * Toggles a filter choice after removing the default choice from the set. Choosing the default
     * clears the set, choosing an active choice removes it, and any other choice is added. For
     * example, with {A} active, picking B gives {A, B}, picking A gives {} and picking the default
     * gives {}.
     */
    private boolean filter(MenuItem item) {
        FilterItem filterItem = getFilterItem(item.getItemId());
        if (filterItem != null) {
            mFilter.remove(mDefaultFilterItem);
            if (mDefaultFilterItem.equals(filterItem)) {
                mFilter.clear();
            } else if (mFilter.contains(filterItem)) {
                mFilter.remove(filterItem);
            } else {
                mFilter.add(filterItem);
            }
            // Re-runs the adapter filter with an empty constraint after the set changes, then
            // refreshes the title and menu checks.
            adapter.getFilter().filter("");
            updateTitle();
            ActivityCompat.invalidateOptionsMenu(getActivity());
            return true;
        }
        return false;
    }

    /**
     * A null key sorts first (-1); a non-null key against a null other counts as equal (0);
     * otherwise the key's compareTo decides. For example, compareEntities(null, x) gives -1 and
     * compareEntities(k, null) gives 0.
     */
    protected <C extends Entity> int compareEntities(Entity<C> key, C other) {
        if (key == null) {
            return -1;
        }
        if (other == null) {
            return 0;
        }
        return key.compareTo(other);
    }
}
