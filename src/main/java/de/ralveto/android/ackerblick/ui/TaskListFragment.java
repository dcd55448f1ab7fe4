/*
 * Lists tasks, either those of one part field when the arguments carry its id or all tasks of the
 * field file, and lets the user sort them by status, name, planned date, amount or part field.
 * onAttach resolves the part field before onCreate registers the sort comparators. loadEntities
 * then sorts the chosen list in place for the adapter. Each row shows the cultural practice, the
 * status text and colour, the planned date and a non-zero amount. The two middle fields depend on
 * the scope: across all tasks they show the part field and its crop type, and inside one part
 * field they show the device and the worker.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.common.primitives.Longs;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.Consts;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.adapter.EntityAdapter;
import de.ralveto.android.ackerblick.adapter.ViewHolder;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.Task;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TaskListFragment extends EntityListFragment<Task> {
    /**
     * Null means all tasks of the field file; otherwise it restricts the list and changes the row
     * details and the subtitle.
     */
    private PartField mPartField;

    private Comparator<Task> mComparatorName = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            return lhs.compareTo(rhs);
        }
    };

    private Comparator<Task> mComparatorDate = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            // Tasks without a planned time sort first: an unplanned task compared with any planned
            // one gives -1, and two unplanned tasks compare equal.
            if (lhs.getPlannedTime() == null) return rhs.getPlannedTime() == null ? 0 : -1;
            if (rhs.getPlannedTime() == null) return 1;
            return lhs.getPlannedTime().getStart().compareTo(rhs.getPlannedTime().getStart());
        }
    };

    private Comparator<Task> mComparatorAmount = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            // The same null-first rule applies to the amount; two present amounts compare by their
            // raw long values, so 5 against 12 gives a negative result.
            if (lhs.getAmount() == null) return rhs.getAmount() == null ? 0 : -1;
            if (rhs.getAmount() == null) return 1;
            return Longs.compare(lhs.getAmount().getValue(), rhs.getAmount().getValue());
        }
    };

    private Comparator<Task> mComparatorPartField = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            // Tasks without a part field sort first.
            if (lhs.getPartField() == null) return rhs.getPartField() == null ? 0 : -1;
            if (rhs.getPartField() == null) return 1;
            return lhs.getPartField().compareTo(rhs.getPartField());
        }
    };

    private Comparator<Task> mComparatorStatus = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            // Ascending by numeric status code, so status 2 against status 1 gives 1, and equal
            // codes give 0.
            return lhs.getStatus() > rhs.getStatus() ? 1 : (lhs.getStatus() < rhs.getStatus() ? -1 : 0);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without an id argument the list falls back to all tasks of the field file.
        if (getArguments() != null && getArguments().containsKey(EntityFragment.ARG_ID))
            mPartField = App.getSession().getPartFieldDao().load(getArguments().getLong(EntityFragment.ARG_ID));
        else
            mPartField = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sort items are added before super.onCreate, so they are already registered while the
        // superclass's onCreate runs.
        addSortItem(R.id.sort_status, R.string.task_status, mComparatorStatus);
        addSortItem(R.id.sort_name, R.string.name, mComparatorName);
        addSortItem(R.id.sort_date, R.string.planned_time, mComparatorDate, true);
        addSortItem(R.id.sort_amount, R.string.amount, mComparatorAmount);
        addSortItem(R.id.sort_part_field, R.string.part_field, mComparatorPartField);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on every resume, so changes made to the shown Task objects while the
        // list was paused appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public EntityAdapter<Task, TaskHolder> createAdapter() {
        return new TaskAdapter(getActivity());
    }

    /**
     * The holder's fields are filled in createViewHolder; title is inherited from ViewHolder.
     */
    public static class TaskHolder extends ViewHolder {

        TextView
                detail_left,
                detail_right,
                item3_left,
                item3_right,
                title_right;
        View status;

        public TaskHolder(View itemView) {
            super(itemView);
        }
    }

    private class TaskAdapter extends EntityAdapter<Task, TaskHolder> {

        public TaskAdapter(Context context) {
            // loadEntities is called from this constructor, so mPartField must already be set by
            // onAttach when the adapter is created.
            super(context, R.layout.list_item_task, loadEntities());
        }

        @Override
        protected TaskHolder createViewHolder(View rootview) {
            TaskHolder taskHolder = new TaskHolder(rootview);
            taskHolder.title = rootview.findViewById(R.id.item_title);
            taskHolder.status = rootview.findViewById(R.id.status);
            taskHolder.title_right = rootview.findViewById(R.id.item_title_right);
            taskHolder.detail_left = rootview.findViewById(R.id.item_detail_left);
            taskHolder.detail_right = rootview.findViewById(R.id.item_detail_right);
            taskHolder.item3_left = rootview.findViewById(R.id.item3_left);
            taskHolder.item3_right = rootview.findViewById(R.id.item3_right);
            return taskHolder;
        }

        @Override
        protected void assignObjectToView(Task task, View rootview, TaskHolder holder, int position) {
            String title = task.getCulturalPractice() != null ? task.getCulturalPractice().toString() : null;
            String left = null;
            String right = null;
            holder.title.setText(title);
            holder.title_right.setText(mActivityHelper.decodeStatusText(task.getStatus()));
            holder.status.setBackgroundColor(mActivityHelper.decodeStatusColor(task.getStatus()));
            // In the list of all tasks, rows name the part field and its crop type. Inside one
            // part field these would repeat on every row, so device and worker are shown instead.
            if (mPartField == null) {
                if (task.getPartField() != null) {
                    left = task.getPartField().toString();
                    if (task.getPartField().getCropType() != null) {
                        right = task.getPartField().getCropType().toString();
                    }
                }
            } else {
                if (task.getDevice() != null) left = task.getDevice().toString();
                if (task.getWorker() != null) right = task.getWorker().toString();
            }
            holder.detail_left.setText(left);
            holder.detail_right.setText(right);
            if (task.getPlannedTime() != null) {
                holder.item3_left.setText(Consts.DATE_FORMAT.format(task.getPlannedTime().getStart()));
            } else {
                holder.item3_left.setText(null);
            }
            // An amount of zero leaves the cell empty, the same as a missing amount.
            if (task.getAmount() != null && task.getAmount().getValue() != 0) {
                holder.item3_right.setText(task.getAmount().valueAsString(false, Locale.getDefault(), true));
            } else {
                holder.item3_right.setText(null);
            }
        }
    }

    @Override
    protected List<Task> loadEntities() {
        List<Task> tasks;
        if (mPartField != null) {
            tasks = mPartField.getTasks();
        } else {
            tasks = App.getDatabaseHelper().getFieldFile().getTasks();
        }
        // The sort reorders the list object returned by getTasks itself, so the part field's or
        // the field file's own task list keeps this order.
        Collections.sort(tasks, getComparator(mComparatorDate));

        return tasks;
    }

    @Override
    public String getSubTitle() {
        // When scoped to a part field, its name becomes the subtitle.
        return mPartField != null ? mPartField.toString() : super.getSubTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu item for the saved Task sort, defaulting to sort_date, is checked; if no item
        // exists for the saved id, the date item is checked instead.
        MenuItem item = menu.findItem(getPrefs().getSort(Task.class, R.id.sort_date));
        if (item == null)
            item = menu.findItem(R.id.sort_date);
        item.setChecked(true);
    }


}
