/*
 * Shows one task read-only and offers menu actions to edit it, open its part field on the map,
 * start it, finish it or delete it. onCreate finds the map layer entry of the task's part field,
 * and the menu uses it to decide whether the map action appears. Edit, start, finish and delete
 * appear only while the field file is editable. Start and finish ask for confirmation, then take
 * the task's effective Time from getTime, store it and the task, rebuild the menu and redraw the
 * details through showEntity. showEntity lists the task's properties, its product values grouped
 * by product group, and its working time.
 */
package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Time;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.map.PartFieldLayer;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskFragment extends EntityFragment<Task> {

    /**
     * The map layer entry for the task's part field; when it is null or has no geometry, the map
     * action stays hidden.
     */
    private PartFieldLayer.LayerItem mLayerItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This uses mEntity, so it must run after super.onCreate has loaded the entity.
        mLayerItem = App.getInstance().getPartFieldLayer().get(mEntity.getPartField());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_task, menu);
        menu.findItem(R.id.action_map).setVisible(mLayerItem != null && mLayerItem.getGeometry() != null);
        boolean editable = App.getDatabaseHelper().getFieldFile().isEditable();
        // Start is offered only from the initial status, while Done is offered for any status
        // except finished, so an initial task can be finished without being started.
        menu.findItem(R.id.action_start).setVisible(editable && mEntity != null && mEntity.getStatus() == Task.STATUS_INITIAL);
        menu.findItem(R.id.action_done).setVisible(editable && mEntity != null && mEntity.getStatus() != Task.STATUS_FINISHED);
        menu.findItem(R.id.action_edit_task).setVisible(editable && mEntity != null);
        menu.findItem(R.id.action_delete).setVisible(editable && mEntity != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_task:
                mEntityCallbacks.onEntityEdit(mEntity);
                return true;
            case R.id.action_map:
                mEntityCallbacks.onMapSelected(mEntity.getPartField());
                return true;
            case R.id.action_start: {
                // The status label at index 1 of the task_status array, with "?" appended, serves
                // both as the confirmation prompt and as the toast text.
                final String statusText = getResources().getStringArray(R.array.task_status)[1] + "?";
                mActivityHelper.confirm(statusText, new Runnable() {
                    @Override
                    public void run() {
                        mEntity.setStatus(Task.STATUS_RUNNING);
                        mEntity.modify();
                        Time time = getTime();
                        // A Time without an id is not yet stored, so it is inserted and added to
                        // the task's list of times; an existing record is updated instead.
                        if (time.getId() == null) {
                            App.getSession().getTimeDao().insert(time);
                            mEntity.getTimes().add(time);
                        } else
                            time.update();

                        mEntity.update();
                        ActivityHelper.showToast(getActivity(), statusText, Toast.LENGTH_LONG);
                        // Invalidating the menu makes onCreateOptionsMenu recompute which actions
                        // are visible for the new status.
                        getActivity().supportInvalidateOptionsMenu();
                        showEntity();
                    }
                });
            }
                return true;
            case R.id.action_done:
                mActivityHelper.confirm(getString(R.string.task_status_finished) + "?", new Runnable() {
                    @Override
                    public void run() {
                        Time time = getTime();
                        // The stop moment is set to now before the record is saved, so a finished
                        // task's time closes when Done is confirmed.
                        time.setStop(new Date());
                        mEntity.setStatus(Task.STATUS_FINISHED);
                        mEntity.modify();
                        if (time.getId() == null) {
                            App.getSession().getTimeDao().insert(time);
                            mEntity.getTimes().add(time);
                        } else
                            time.update();

                        App.getSession().getTimeDao().insertOrReplace(time);
                        mEntity.update();
                        ActivityHelper.showToast(getActivity(), getString(R.string.task_status_finished), Toast.LENGTH_LONG);
                        getActivity().supportInvalidateOptionsMenu();
                        showEntity();
                    }
                });
                return true;
            case R.id.action_delete:
               // Editability is checked again at the moment of selection; returning false leaves
               // the item unconsumed.
               if (!App.getDatabaseHelper().getFieldFile().isEditable()) {
                    ActivityHelper.showMessage(getActivity(), getString(R.string.field_file_is_locked));
                    return false;
                }
                mActivityHelper.confirm(R.string.confirm_delete, new Runnable() {
                    @Override
                    public void run() {
                        // Besides the database row, the task is removed from the in-memory task
                        // lists of its part field and of the field file, so lists built from them
                        // no longer show it.
                        mEntity.delete();
                        if (mEntity.getPartField() != null) mEntity.getPartField().getTasks().remove(mEntity);
                        App.getDatabaseHelper().getFieldFile().getTasks().remove(mEntity);
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        ActivityHelper.showToast(getActivity(), getString(R.string.task_deleted), Toast.LENGTH_LONG);
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the task's effective time, or a new unsaved Time for this task and field file that
     * starts now and has type 4. An existing time without a start also gets the current moment.
     * The result is always marked modified, and callers choose between insert and update by
     * checking whether its id is null.
     */
    private Time getTime() {
        Time time = mEntity.getEffectiveTime();

        if (time == null) {
            time = new Time();
            time.setFieldFile(mEntity.getFieldFile());
            time.setTask(mEntity);
            time.setStart(new Date());
            time.setType((byte) 4);
        }
        if (time.getStart() == null)
            time.setStart(new Date());
        time.modify();
        return time;
    }

    @Override
    protected void showEntity() {
        super.showEntity();
        // The status row's background is coloured from the status code by the same helper that
        // colours the task list rows.
        onProperty(R.string.task_status, mActivityHelper.decodeStatusText(mEntity.getStatus())).setBackgroundColor(mActivityHelper.decodeStatusColor(mEntity.getStatus()));
        if (mEntity.getPlannedTime() != null)
            onProperty(R.string.planned_time, mEntity.getPlannedTime().getStart(), false);
        onProperty(R.string.cultural_practice, mEntity.getCulturalPractice());
        onProperty(R.string.device, mEntity.getDevice(), false);
        onProperty(R.string.worker, mEntity.getWorker(), false);
        onProperty(R.string.farm, mEntity.getFarm(), false);
        onProperty(R.string.part_field, mEntity.getPartField(), false);
        // Area, crop type and variety come from the part field, so they are shown only when the
        // task has one.
        if (mEntity.getPartField() != null) {
            onProperty(R.string.area, mActivityHelper.formatArea(mEntity.getPartField().getArea()));
            onProperty(R.string.croptype, mEntity.getPartField().getCropType(), false);
            onProperty(R.string.cropvariety, mEntity.getPartField().getCropVariety(), false);
        }
        ProcessDataVariable amount = mEntity.getAmount();
        if (amount != null) {
            onProperty(R.string.amount, amount.valueAsString(false, Locale.getDefault(), true));
        }
        if (mEntity.getArea() != null) {
            onProperty(R.string.sub_area, mActivityHelper.formatArea(mEntity.getArea().asLong()), false);
        }
        onProperty(R.string.comment, mEntity.getComment(), false);

        // Product rows appear only when the task has an amount. Each product group gets a header,
        // followed by the variables whose product belongs to that group; variables without a
        // product are skipped.
        if (amount != null) {
            List<ProcessDataVariable> variables = mEntity.getProcessDataVariables();
            for (ProductGroup group : mEntity.getProductGroups()) {
                addHeader(group.toString(), null, mTlDetail);
                for (ProcessDataVariable var : variables) {
                    if (var.getProduct() != null && group.equals(var.getProduct().getProductGroup()))
                        onProperty(var.getProduct().toString(), var.valueAsString(true, Locale.getDefault(), true));
                }
            }
        }
        addHeader(getString(R.string.working_time), null, mTlDetail);
        Time time = mEntity.getEffectiveTime();
        // Working-time rows need a start; the stop may still be null while the task runs.
        if (time != null && time.getStart() != null) {
            onProperty(R.string.time_from, time.getStart(), true);
            onProperty(R.string.time_to, time.getStop(), false);
        }
        if (mEntity.getPause() != null)
            onProperty(R.string.task_break, mActivityHelper.formatPause(mEntity.getPause().asInteger()), false);
    }

}
