/*
 * Shows the open field file's part fields as a checkable list, sortable by name, by crop type or
 * by area, and filterable by crop type. Each row's checkbox reads and toggles selection in the
 * app-wide PartFieldLayer, so the list and any other user of that layer share one selection. The
 * compound-entry menu action passes the selected part field ids to a TaskEditFragment that
 * replaces this list. When that fragment reports RESULT_OK, the whole selection is cleared. The
 * layer is fetched in createAdapter before the adapter is built, because binding each row reads
 * selection state from it.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.primitives.Longs;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.adapter.EntityAdapter;
import de.ralveto.android.ackerblick.adapter.ViewHolder;
import de.ralveto.android.ackerblick.dao.CropType;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.map.PartFieldLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartFieldListFragment extends EntityListFragment<PartField>
{
    /**
     * Request code this fragment passes to the TaskEditFragment; onActivityResult uses it to pick
     * out that fragment's result.
     */
    public static final int REQUEST_COMPOUND_ENTRY = 102;

    Comparator<PartField> mComparatorName = new Comparator<PartField>()
    {

        @Override
        public int compare(@NonNull PartField lhs, @NonNull PartField rhs)
        {
            // Name ordering is whatever the inherited compareEntities gives for two part fields.
            return compareEntities(lhs, rhs);
        }
    };

    Comparator<PartField> mComparatorCropType = new Comparator<PartField>()
    {
        @Override
        public int compare(@NonNull PartField lhs, @NonNull PartField rhs)
        {
            // Orders by crop type, then crop variety, then the part field itself, so fields of one
            // crop sit together and are ordered within it.
            int cmp = compareEntities(lhs.getCropType(), rhs.getCropType());

            if (cmp == 0) {
                // A later key is only consulted when the earlier keys tie, e.g. two wheat fields
                // of the same variety fall through to the part field comparison.
                cmp = compareEntities(lhs.getCropVariety(), rhs.getCropVariety());
            }

            if (cmp == 0) {
                cmp = compareEntities(lhs, rhs);
            }
            return cmp;
        }
    };

    Comparator<PartField> mComparatorArea = new Comparator<PartField>()
    {

        @Override
        public int compare(PartField o1, PartField o2)
        {
            // Smaller areas come first, e.g. 500 before 1200; equal areas fall back to PartField's
            // natural ordering so ties still get a fixed order.
            int cmp = Longs.compare(o1.getArea(), o2.getArea());
            if (cmp == 0) {
                cmp = o1.compareTo(o2);
            }
            return cmp;
        }
    };


    /**
     * Adapter to show part fields
     */
    private class PartFieldAdapter extends EntityAdapter<PartField, PartFieldHolder>
    {
        public PartFieldAdapter()
        {
            // Rows are loaded through loadEntities, so the list starts out in name order.
            super(getActivity(),
                    R.layout.list_item_part_field,
                    loadEntities()
            );
        }

        @Override
        protected boolean predicate(PartField entity)
        {
            // An absent or empty filter shows every part field; otherwise only fields whose crop
            // type id is in the filter pass.
            return (mFilter == null
                    || mFilter.isEmpty()
                    || filterHasId(entity.getCropTypeId())
            );
        }

        @Override
        protected void assignObjectToView(PartField partField, View pView,
                PartFieldHolder pHolder, int pPosition)
        {
            pHolder.title.setText(partField.getName());
            pHolder.cropType.setText(partField.getCropType() != null ? partField.getCropType().toString() : null);
            pHolder.area.setText(mActivityHelper.formatArea(partField.getArea()));
            pHolder.description.setText(partField.getCropVariety() != null ? partField.getCropVariety().toString() : null);
            // The part field is stored as the checkbox tag so the shared click listener can tell
            // which row was tapped.
            pHolder.checkbox.setTag(partField);
            // Checked state comes from the layer on each bind, so redrawing the list is enough to
            // reflect selection changes.
            boolean isSelected = mLayer.isSelected(partField);
            pHolder.checkbox.setChecked(isSelected);
            // Clears the checkbox's own label; the row's other views carry the text.
            pHolder.checkbox.setText(null);
        }

        @NonNull
        @Override
        protected PartFieldHolder createViewHolder(View pView)
        {
            PartFieldHolder res = new PartFieldHolder(pView);
            res.title = pView.findViewById(R.id.item_title);
            res.area = pView.findViewById(R.id.item_title_right);
            res.cropType = pView.findViewById(R.id.item_detail_left);
            res.description = pView.findViewById(R.id.item_detail_right);
            // One listener is attached per holder, and it reads the current part field from the
            // tag rather than capturing it, so it stays correct when the row view is reused.
            res.checkbox = pView.findViewById(android.R.id.checkbox);
            res.checkbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PartField partField = (PartField) view.getTag();
                    toggle(partField);
                }
            });
            return res;
        }

    }

    /**
     * Holds the row's sub-views; title is assigned in createViewHolder, so it presumably comes
     * from the ViewHolder base.
     */
    private static class PartFieldHolder extends ViewHolder
    {
        public TextView area;
        public TextView cropType;
        public TextView description;
        public CheckedTextView checkbox;

        public PartFieldHolder(View pView)
        {
            super(pView);
        }
    }


    private PartFieldLayer mLayer;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Sort items are registered before the base onCreate runs; name, crop type and area map to
        // the three comparators above.
        addSortItem(R.id.sort_name, R.string.name, mComparatorName, true);
        addSortItem(R.id.sort_crop_type, R.string.croptype, mComparatorCropType);
        addSortItem(R.id.sort_area, R.string.area, mComparatorArea);

        super.onCreate(savedInstanceState);

        // Crop types are copied before sorting so the field file's own list keeps its order.
        List<CropType> cropTypes = new ArrayList<>(App.getDatabaseHelper().getFieldFile().getCropTypes());
        Collections.sort(cropTypes);
        for (CropType cropType : cropTypes)
        {
            // Each crop type becomes a filter entry keyed by its id narrowed to int, the same id
            // the adapter's predicate checks.
            addFilterItem(cropType.getId().intValue(), cropType.toString(), cropType);
        }
    }

    @Override
    protected EntityAdapter<PartField, ? extends ViewHolder> createAdapter()
    {
        // Must be set before the adapter exists, since row binding calls mLayer.isSelected.
        mLayer = App.getInstance().getPartFieldLayer();
        return new PartFieldAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the rows on return so checkboxes match the shared layer's current selection.
        getListView().invalidateViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_partfield_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {

            case R.id.action_compund_entry:
                // A locked field file blocks compound entry with a message, and the event still
                // counts as handled.
                if (!App.getDatabaseHelper().getFieldFile().isEditable()) {
                    ActivityHelper.showMessage(getActivity(), getString(R.string.field_file_is_locked));
                    return true;
                }

                if (mLayer.getSelectedItems().isEmpty()) {
                    ActivityHelper.showToast(getActivity(),
                            getString(R.string.no_partfields_selected), Toast.LENGTH_LONG);
                    return true;
                }

                // The selected items are copied into an id array in the layer's iteration order
                // for TaskEditFragment.newInstance.
                long[] selectedIds = new long[mLayer.getSelectedItems().size()];
                int i = 0;
                for (PartFieldLayer.LayerItem layerItem : mLayer.getSelectedItems())
                {
                    selectedIds[i++] = layerItem.getPartField().getId();
                }
                TaskEditFragment fragment = TaskEditFragment.newInstance(selectedIds);
                // Setting the target here is what later routes TaskEditFragment's result to
                // onActivityResult below.
                fragment.setTargetFragment(this, REQUEST_COMPOUND_ENTRY);

                // Replaces the container this fragment sits in and records it on the back stack,
                // so going back restores the list.
                getFragmentManager()
                        .beginTransaction()
                        .replace(this.getId(), fragment)
                        .addToBackStack("COMPOUND_ENTRY")
                        .commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_COMPOUND_ENTRY) {

            // Only a successful compound entry clears the selection; any other result code keeps
            // it for another try.
            if (resultCode == Activity.RESULT_OK) {
                // clear all selected fields
                mLayer.getSelectedItems().clear();
                // Notifying the adapter rebinds the rows so every checkbox shows unchecked.
                adapter.notifyDataSetChanged();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Toggles selection through the layer and returns the layer's result; a part field with no
     * layer item is left alone and false is returned.
     */
    private boolean toggle(PartField partField)
    {
        boolean res = false;
        PartFieldLayer.LayerItem layerItem = mLayer.get(partField);
        if (layerItem != null) {
            res = mLayer.toggleSelection(layerItem);
            getListView().invalidateViews();
        }
        return res;
    }

    @Override
    protected List<PartField> loadEntities()
    {
        List<PartField> res = App.getDatabaseHelper().getFieldFile().getPartFields();
        // Sorts the field file's list in place with the comparator from getComparator, given name
        // order as the argument.
        Collections.sort(res, getComparator(mComparatorName));
        return res;
    }
}
