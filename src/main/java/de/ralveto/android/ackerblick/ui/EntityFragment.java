/*
 * Generic detail fragment that shows one database entity as rows in a table layout. onAttach
 * resolves the DAO and display labels from the subclass's type argument, requires the host to
 * implement EntityCallbacks and loads the entity whose id is in the arguments. onCreateView binds
 * the table, then onViewCreated calls showEntity, which subclasses override to fill the table
 * through addHeader and the onProperty overloads. onResume copies the title and subtitle to the
 * hosting MainActivity.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.Consts;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.EntityMapping;

import java.lang.reflect.ParameterizedType;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;

public class EntityFragment<T extends Entity> extends Fragment implements Entity.EntityDumpListener, TitledFragment {

    /**
     * Argument key for the entity id; when the key is absent, loadEntity is called with -1.
     */
    public static final String ARG_ID = "ENTITY_ID";
    protected T mEntity;
    @BindView(R.id.table_layout)
    TableLayout mTlDetail;
    protected EntityCallbacks mEntityCallbacks;
    protected ActivityHelper mActivityHelper;
    protected final String TAG = getClass().getSimpleName();
    protected AbstractDao<T, Long> dao;
    protected LayoutInflater mLayoutInflater;
    protected EntityMapping.EntityInfo mEntityInfo;

    @Override
    public String getTitle() {
        return getString(getTitleId());
    }

    /**
     * String resource of the entity type's singular name, taken from the mapping resolved in
     * onAttach.
     */
    int getTitleId() {
        return mEntityInfo.singular;
    }

    @Override
    public String getSubTitle() {
        // Null when no entity was loaded, for example when the id argument matched no row.
        if (mEntity != null) {
            return mEntity.toString();
        }
        return null;
    }

    /**
     * Host activity contract; onAttach throws ClassCastException if the activity does not
     * implement it.
     */
    public interface EntityCallbacks {

        <T extends Entity> void onEntityEdit(T entity);

        void onMapSelected(PartField partField);
    }

    public EntityFragment() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Replaces mEntity with the DAO row for the id and reports whether a row was found.
     */
    protected boolean loadEntity(long entityId) {
        mEntity = dao.load(entityId);
        return mEntity != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayout so subclasses can swap it. ButterKnife then binds
        // mTlDetail, which onProperty and showEntity need.
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        mLayoutInflater = inflater;
        return view;
    }

    @Override
    public ViewGroup onProperty(String name, Object value) {
        return onProperty(name, value, true);
    }

    public ViewGroup onProperty(int title, Object value) {
        return onProperty(title, value, true);
    }

    public ViewGroup onProperty(int title, Object value, boolean forceIfEmpty) {
        return onProperty(getString(title), value, forceIfEmpty);
    }

    /**
     * Appends a name/value row to the detail table and returns it. With forceIfEmpty false, a null
     * value adds nothing; with true, the row shows the name and an empty value. Returns null while
     * the table is not bound. Dates are formatted with Consts.DATE_FORMAT and other values with
     * toString.
     */
    public ViewGroup onProperty(String name, Object value, boolean forceIfEmpty) {
        if (!forceIfEmpty && value == null) {
            return null;
        }
        if (mTlDetail == null) {
            return null;
        }
        // On releases before Honeycomb, a horizontal line goes before every row except the first.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) && mTlDetail.getChildCount() > 0) {
            mLayoutInflater.inflate(R.layout.view_horizontal_line, mTlDetail);
        }
        // Inflated without a parent because addView below attaches it.
        TableRow tableRow = (TableRow) mLayoutInflater.inflate(R.layout.view_table_row, null);
        ((TextView) tableRow.findViewById(android.R.id.text1)).setText(name);
        if (value != null) {
            String text;
            if (value instanceof Date) {
                text = Consts.DATE_FORMAT.format(value);
            } else {
                text = value.toString();
            }
            ((TextView) tableRow.findViewById(android.R.id.text2)).setText(text);
        }
        mTlDetail.addView(tableRow);
        return tableRow;
    }

    /**
     * Inflates a header, sets item_title and item_title_right only for non-null texts, appends it
     * to parentLayout and returns it.
     */
    public View addHeader(String text, String suffixText, ViewGroup parentLayout) {
        LinearLayout header = (LinearLayout) mLayoutInflater.inflate(R.layout.view_header, null);
        if (text != null) {
            ((TextView) header.findViewById(R.id.item_title)).setText(text);
        }
        if (suffixText != null) {
            ((TextView) header.findViewById(R.id.item_title_right)).setText(suffixText);
        }
        parentLayout.addView(header);
        return header;
    }

    /**
     * Builds the same header and restyles it as a button: button background, black text in both
     * slots, the list-item minimum height and the given click listener.
     */
    public View addHeaderClickable(String text, String suffixText, ViewGroup parentLayout, View.OnClickListener onClickListener) {
        View item = addHeader(text, suffixText, parentLayout);
        item.setBackgroundResource(R.drawable.gid_btn_default_holo_light);
        ((TextView) item.findViewById(R.id.item_title)).setTextColor(Color.BLACK);
        ((TextView) item.findViewById(R.id.item_title_right)).setTextColor(Color.BLACK);
        item.setMinimumHeight(getClickableItemHeight());
        item.setOnClickListener(onClickListener);
        return item;
    }

    protected int getClickableItemHeight() {
        return (int) getResources().getDimension(R.dimen.listItemMinHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so showEntity can use mTlDetail. showEntity dereferences mEntity, so
        // the entity must have loaded in onAttach.
        showEntity();
    }

    /**
     * Show the mEntity in the view. This method should be overriden to show actual data in the fragment.
     */
    @SuppressWarnings("unchecked")
    protected void showEntity() {
        mTlDetail.removeAllViews();
        addHeader(mEntity.toString(), mEntity.getXmlId(), mTlDetail);
    }

    @SuppressWarnings({ "unchecked", "ConstantConditions" })
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The subclass must extend EntityFragment with a concrete type argument
            // (DeviceFragment gives Device), and that type needs a no-argument constructor. The
            // instance only supplies its class for the DAO and mapping lookups.
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> entityClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            T entity = entityClass.newInstance();
            dao = (AbstractDao<T, Long>) App.getSession().getDao(entity.getClass());
            mEntityInfo = EntityMapping.getEntityInfo(entity.getClass());
        } catch (Exception e) {
            // Any reflection or lookup failure surfaces as a fragment instantiation error.
            throw new Fragment.InstantiationException(getClass().getSimpleName(), e);
        }
        try {
            mEntityCallbacks = (EntityCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement EntityCallbacks.");
        }
        mActivityHelper = new ActivityHelper((FragmentActivity) activity);
        // Loading happens before any view exists, so showEntity later finds mEntity set.
        if (getArguments() != null) {
            loadEntity(getArguments().getLong(ARG_ID, -1));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mEntityCallbacks = null;
    }

    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read from the support action bar, so the host must be an
        // AppCompatActivity that has one.
        outState.putString(STATE_TITLE, (String) getActionBar().getTitle());
        outState.putString(STATE_SUB_TITLE, (String) getActionBar().getSubtitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be MainActivity; any other activity makes this cast throw.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setTitle(getTitle());
        mainActivity.setSubtitle(getSubTitle());
    }

    protected boolean checkEditable() {
        // Asks whether the current field file can still be edited. If not, it shows the
        // already_committed toast and returns false so the caller can stop.
        boolean editable = App.getDatabaseHelper().getFieldFile().isEditable();
        if (!editable) {
            ActivityHelper.showToast(getActivity(), getString(R.string.already_committed), Toast.LENGTH_SHORT);
        }
        return editable;
    }

    /**
     * An overriding layout must still contain table_layout, because binding requires that view.
     */
    protected int getLayout() {
        return R.layout.fragment_entity;
    }
}
