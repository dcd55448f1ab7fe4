/*
 * Runs task jobs on the demo field file through MainActivity's real menus, lists and dialogs, then
 * checks the stored Task rows through the DAO session. setUp starts the app afresh for each test.
 * Helpers find rows by item or by shown text, and they press options-menu items through a menu
 * rebuilt for the current screen. They answer dialogs through Robolectric's latest-dialog shadow.
 * Every click is followed by idling the main looper, so fragment changes and dialogs are in place
 * before the next step. The asserted numbers show amounts, product values and areas typed in the
 * form stored multiplied by 10000.
 */
package de.ralveto.android.ackerblick.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.TaskDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The task jobs as a user does them on the demo field file: start, finish, delete and edit a task,
 * new tasks for ticked part fields, product amounts, and the locked (committed) field file.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * The activity returned by StartTest.start, replaced before each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // StartTest.start releases the database helper first, so each test starts on a fresh demo
        // database.
        main = StartTest.start();
    }

    @Test
    public void startTask() {
        Task task = openTask("TSK1");
        assertTrue(menu().findItem(R.id.action_start).isVisible());
        tap(R.id.action_start);
        // Starting asks for confirmation, which is answered with yes.
        confirm();
        // refresh and resetTimes make the assertions read what was stored rather than the objects
        // loaded before the tap.
        task.refresh();
        task.resetTimes();
        // Starting moves the status from 1 to 2, sets the effective start and then hides the start
        // item.
        assertEquals(2, task.getStatus());
        assertTrue(task.getChanged());
        assertNotNull(task.getEffectiveTime().getStart());
        assertEquals("Gestartet?", ShadowToast.getTextOfLatestToast());
        assertFalse(menu().findItem(R.id.action_start).isVisible());
    }

    @Test
    public void finishTask() {
        Task task = openTask("TSK2");
        // TSK2 is already started; finishing sets status 4 and a stop time and keeps the earlier
        // start.
        assertFalse(menu().findItem(R.id.action_start).isVisible());
        Date started = task.getEffectiveTime().getStart();
        tap(R.id.action_done);
        confirm();
        task.refresh();
        task.resetTimes();
        assertEquals(4, task.getStatus());
        assertEquals(started, task.getEffectiveTime().getStart());
        assertNotNull(task.getEffectiveTime().getStop());
        assertFalse(menu().findItem(R.id.action_done).isVisible());
    }

    @Test
    public void deleteTask() {
        Task task = openTask("TSK5");
        tap(R.id.action_delete);
        confirm();
        // The task is gone both from the DAO and from the current field file's task list.
        assertNull(App.getSession().getTaskDao().load(task.getId()));
        assertFalse(App.getDatabaseHelper().getFieldFile().getTasks().contains(task));
        assertEquals(main.getString(R.string.task_deleted), ShadowToast.getTextOfLatestToast());
        // Back on the task list, which no longer shows the task.
        assertTrue(shown() instanceof TaskListFragment);
        assertEquals(4, list(shown().getView()).getAdapter().getCount());
    }

    @Test
    public void editTaskSavesFormInOneGo() {
        Task task = openTask("TSK1");
        tap(R.id.action_edit_task);
        TaskEditFragment edit = (TaskEditFragment) shown();
        // a drop-down layout given to a spinner's adapter is the one its open list is made of
        ArrayAdapter<?> workers = (ArrayAdapter<?>) edit.spinnerWorker.getAdapter();
        workers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assertTrue(workers.getDropDownView(1, null, edit.spinnerWorker) instanceof CheckedTextView);
        // Spinners are set by the text they show; select fails when no entry matches.
        select(edit.spinnerCulturalPractice, "Düngung");
        select(edit.spinnerWorker, "Becker");
        select(edit.spinnerDevice, "Düngerstreuer");
        // The amount of 150 per hectare is stored as 1500000, the area of 2.5 as 25000, and the
        // comment is trimmed to Neu.
        edit.editAmount.setText("150");
        edit.editArea.setText("2.5");
        edit.editComment.setText(" Neu ");
        edit.editPause.setText("20");
        // Date pickers count months from 0, so month 5 is June: the planned start asserted below
        // is 2026-6-1 7:30.
        pickDate(edit.buttonDate, 2026, 5, 1);
        TimePickerDialog time = (TimePickerDialog) open(edit.buttonTime);
        time.updateTime(7, 30);
        click(time, DialogInterface.BUTTON_POSITIVE);
        // A single save stores the whole form and goes back to the task view with a saved toast.
        tap(R.id.action_save);

        assertTrue(shown() instanceof TaskFragment);
        assertEquals(main.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        task.refresh();
        task.resetCommentAllocations();
        assertTrue(task.getChanged());
        assertEquals("CPC2", task.getCulturalPractice().getXmlId());
        assertEquals("WKR3", task.getWorker().getXmlId());
        assertEquals("DVC3", task.getDevice().getXmlId());
        assertEquals(1500000L, task.getAmount().getValue());
        assertEquals("Neu", task.getComment().getText());
        assertEquals("25000", task.getArea().getText());
        assertEquals("20", task.getPause().getText());
        task.resetTimes();
        Calendar planned = Calendar.getInstance();
        planned.setTime(task.getPlannedTime().getStart());
        assertEquals("2026-6-1 7:30", planned.get(Calendar.YEAR) + "-" + (planned.get(Calendar.MONTH) + 1) + "-"
                + planned.get(Calendar.DAY_OF_MONTH) + " " + planned.get(Calendar.HOUR_OF_DAY) + ":" + planned.get(Calendar.MINUTE));
    }

    @Test
    public void taskWithoutPartFieldIsSortedEditedAndDeleted() {
        // as a task read from a file without a part field
        Task task = task("TSK5");
        // With its part field removed, the task must still sort, open, edit and delete.
        task.setPartField(null);
        task.update();
        clickRow(list(main.findViewById(R.id.navigation_drawer)), main.getString(R.string.tasks));
        tap(R.id.sort_part_field);
        // Sorting by part field puts the task without one first.
        assertSame(task, list(shown().getView()).getAdapter().getItem(0));

        clickRow(list(shown().getView()), task);
        tap(R.id.action_edit_task);
        assertTrue(shown() instanceof TaskEditFragment);
        // Back leaves the editor for the task view, whose menu holds delete.
        main.onBackPressed();
        idle();
        tap(R.id.action_delete);
        confirm();
        assertNull(App.getSession().getTaskDao().load(task.getId()));
        assertTrue(shown() instanceof TaskListFragment);
        assertEquals(4, list(shown().getView()).getAdapter().getCount());
    }

    @Test
    public void editTaskRefusesHarmlessMistakes() {
        Task task = openTask("TSK1");
        tap(R.id.action_edit_task);
        TaskEditFragment edit = (TaskEditFragment) shown();

        // Position 0 of the cultural practice spinner counts as no choice, so the save is refused
        // with a required-field toast.
        edit.spinnerCulturalPractice.setSelection(0);
        tap(R.id.action_save);
        assertEquals(main.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        select(edit.spinnerCulturalPractice, "Pflanzenschutz");

        // An amount that is not a number puts an error on the field.
        edit.editAmount.setText("viel");
        tap(R.id.action_save);
        assertNotNull(edit.editAmount.getError());
        edit.editAmount.setText("150");

        // Date pickers count months from 0, so month 4 is May. An end on May 11 before a start on
        // May 12 puts an error on the to-date button.
        pickDate(edit.buttonDateFrom, 2026, 4, 12);
        pickDate(edit.buttonDateTo, 2026, 4, 11);
        tap(R.id.action_save);
        assertEquals(main.getString(R.string.date_to_after_date_from), edit.buttonDateTo.getError().toString());

        // After three refused saves the editor is still shown and the task is untouched, with its
        // status still 1.
        assertTrue(shown() instanceof TaskEditFragment);
        task.refresh();
        assertFalse(task.getChanged());
        assertEquals(1, task.getStatus());
    }

    @Test
    public void fromAndToDatesMoveTheStatus() {
        Task task = openTask("TSK1");
        tap(R.id.action_edit_task);
        TaskEditFragment edit = (TaskEditFragment) shown();
        // Here spinner position 0 goes with stored status 1, and position 3 with stored status 4.
        assertEquals(0, edit.spinnerStatus.getSelectedItemPosition());

        // A from-date moves the status to position 1 and disables the spinner; a to-date then
        // moves it to position 3.
        pickDate(edit.buttonDateFrom, 2026, 4, 12);
        assertEquals(1, edit.spinnerStatus.getSelectedItemPosition());
        assertFalse(edit.spinnerStatus.isEnabled());
        pickDate(edit.buttonDateTo, 2026, 4, 13);
        assertEquals(3, edit.spinnerStatus.getSelectedItemPosition());
        tap(R.id.action_save);

        task.refresh();
        task.resetTimes();
        assertEquals(4, task.getStatus());
        Calendar from = Calendar.getInstance();
        from.setTime(task.getEffectiveTime().getStart());
        assertEquals(12, from.get(Calendar.DAY_OF_MONTH));
        assertTrue(task.getEffectiveTime().getStop().after(task.getEffectiveTime().getStart()));
    }

    @Test
    public void amountTotalIsStoredPerHectare() {
        // TSK5 lies on "Hinterm Dorf", 34859 m², with 120 l/ha.
        Task task = openTask("TSK5");
        tap(R.id.action_edit_task);
        TaskEditFragment edit = (TaskEditFragment) shown();
        assertEquals("120", edit.editAmount.getText().toString());
        // Switching to a total multiplies the rate by the area: 120 l/ha over 34859 m², that is
        // 3.4859 ha, gives 418.3, shown as 418.
        edit.getView().findViewById(R.id.amountTotal).performClick();
        assertEquals("418", edit.editAmount.getText().toString());
        assertEquals(main.getString(R.string.amount_total), edit.textViewAmount.getText().toString());

        // An area typed in the form takes the place of the part field's area.
        edit.editArea.setText("2");
        // 400 in total over the typed 2 ha is 200 per hectare, stored as 2000000.
        edit.editAmount.setText("400");
        tap(R.id.action_save);
        task.refresh();
        assertEquals(2000000L, task.getAmount().getValue());
    }

    @Test
    public void compoundEntryMakesOneTaskPerTickedField() {
        // The part field list is the first screen.
        PartFieldListFragment fields = (PartFieldListFragment) shown();
        // With no field ticked, the compound entry stays on the list and only shows a toast.
        tap(R.id.action_compund_entry);
        assertEquals(main.getString(R.string.no_partfields_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() == fields);

        AdapterView<?> list = list(fields.getView());
        // Each row is built by the adapter and its checkbox clicked; the ticks land in the part
        // field layer's selection, which the save empties again.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.item_title)).getText().toString();
            if (name.equals("Mühlenfeld") || name.equals("Kleine Breite"))
                row.findViewById(android.R.id.checkbox).performClick();
        }
        tap(R.id.action_compund_entry);
        TaskEditFragment edit = (TaskEditFragment) shown();
        assertEquals(main.getString(R.string.compound_entry), edit.getTitle());
        // the area typed in one field's dialog goes to that field's task alone
        row(edit.mTlDetail, "Mühlenfeld").performClick();
        idle();
        androidx.appcompat.app.AlertDialog area = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) area.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("2.5");
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        select(edit.spinnerCulturalPractice, "Düngung");
        edit.editAmount.setText("100");
        // Saving makes one task per ticked field and goes back to the part field list.
        tap(R.id.action_save);

        assertTrue(shown() instanceof PartFieldListFragment);
        assertTrue(App.getInstance().getPartFieldLayer().getSelectedItems().isEmpty());
        HashSet<String> made = new HashSet<>();
        // The new tasks take the ids TSK-6 and TSK-7, status 1 and a name made of a date and
        // 12:00:00. Their amount of 100 is stored as 1000000. Only the field whose dialog got an
        // area keeps one, 2.5 stored as 25000.
        for (String xmlId : Arrays.asList("TSK-6", "TSK-7")) {
            Task task = task(xmlId);
            assertEquals("Düngung", task.getCulturalPractice().toString());
            assertEquals(1, task.getStatus());
            assertTrue(task.getName(), task.getName().matches("\\d{4}-\\d{2}-\\d{1,2} 12:00:00"));
            assertEquals(1000000L, task.getAmount().getValue());
            assertTrue(task.getChanged());
            String field = task.getPartField().getName();
            assertEquals(field, field.equals("Mühlenfeld") ? Long.valueOf(25000) : null,
                    task.getArea() == null ? null : task.getArea().asLong());
            made.add(field);
        }
        assertEquals(new HashSet<>(Arrays.asList("Mühlenfeld", "Kleine Breite")), made);
    }

    @Test
    public void productAmountsAddChangeDelete() {
        // TSK1 holds Azol-Fungizid 1.00 l/ha and Netzmittel 0.25 l/ha.
        Task task = openTask("TSK1");
        tap(R.id.action_edit_task);
        TaskEditFragment edit = (TaskEditFragment) shown();

        // Tapping the product group's row opens an empty product dialog, whose neutral button is
        // hidden.
        AlertDialog dialog = open(row(edit.tlProducts, "Pflanzenschutzmittel"));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        select((Spinner) dialog.findViewById(R.id.product), "Halmverkürzer");
        ((EditText) dialog.findViewById(R.id.value)).setText("1.5");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(row(edit.tlProducts, "Halmverkürzer"));

        // An existing product opens with its value at two decimals; changing it to 0.8 is stored
        // as 8000.
        dialog = open(row(edit.tlProducts, "Azol-Fungizid"));
        EditText value = dialog.findViewById(R.id.value);
        assertEquals("1.00", value.getText().toString());
        value.setText("0.8");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The neutral button removes the product's row.
        click(open(row(edit.tlProducts, "Netzmittel")), DialogInterface.BUTTON_NEUTRAL);
        assertNull(row(edit.tlProducts, "Netzmittel"));

        tap(R.id.action_save);
        List<String> stored = new ArrayList<>();
        for (ProcessDataVariable pdv : task.getProcessDataVariables())
            stored.add(pdv.getProduct().getName() + "=" + pdv.getValue());
        Collections.sort(stored);
        // Products reach the task only through the save, scaled by 10000: 0.8 becomes 8000 and 1.5
        // becomes 15000.
        assertEquals(Arrays.asList("Azol-Fungizid=8000", "Halmverkürzer=15000"), stored);
    }

    @Test
    public void finishedFieldFileIsLocked() {
        Task task = openTask("TSK1");
        // This menu was built while the file was editable, so its delete item stays usable.
        // Selecting it after the lock shows that the action itself refuses, not only the menu.
        Menu builtWhileEditable = menu();
        App.getDatabaseHelper().getFieldFile().setStatus("finished");
        Menu menu = menu();
        for (int id : new int[]{R.id.action_start, R.id.action_done, R.id.action_edit_task, R.id.action_delete})
            assertFalse(menu.findItem(id).isVisible());

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, builtWhileEditable.findItem(R.id.action_delete));
        idle();
        assertLockedMessage();
        assertNotNull(App.getSession().getTaskDao().load(task.getId()));

        // The editor is opened while the file is running and the file is locked before saving, so
        // the save is refused and the task stays unchanged.
        App.getDatabaseHelper().getFieldFile().setStatus("running");
        tap(R.id.action_edit_task);
        App.getDatabaseHelper().getFieldFile().setStatus("finished");
        tap(R.id.action_save);
        assertLockedMessage();
        assertTrue(shown() instanceof TaskEditFragment);
        task.refresh();
        assertFalse(task.getChanged());

        // Compound entry on the part field list is refused as well.
        clickRow(list(main.findViewById(R.id.navigation_drawer)), main.getString(R.string.part_fields));
        tap(R.id.action_compund_entry);
        assertLockedMessage();
        assertTrue(shown() instanceof PartFieldListFragment);
    }

    // --- helpers ---------------------------------------------------------------------------

    private static void idle() {
        // Runs everything queued on the main looper, so posted fragment transactions and dialogs
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment in the main container is the screen being shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Task task(String xmlId) {
        // unique() returns null when no task has that id.
        return App.getSession().getTaskDao().queryBuilder().where(TaskDao.Properties.XmlId.eq(xmlId)).unique();
    }

    /** Opens the task list from the drawer and taps the task's row. */
    private Task openTask(String xmlId) {
        Task task = task(xmlId);
        AdapterView<?> drawer = list(main.findViewById(R.id.navigation_drawer));
        clickRow(drawer, main.getString(R.string.tasks));
        // The task is matched by identity, so the list must hold the very instance that the DAO
        // query returned.
        clickRow(list(shown().getView()), task);
        assertTrue(shown() instanceof TaskFragment);
        return task;
    }

    private static AdapterView<?> list(View view) {
        // Depth-first search for the first AdapterView at or below view; returns null if there is
        // none.
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the row whose item is item, or whose item shows as the text item. */
    private static void clickRow(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Either the very same object, or a String equal to the row item's toString.
            if (row == item || item instanceof String && item.equals(row.toString())) {
                // The adapter's item id goes along with the position; idle then lets the screen
                // change happen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + item);
    }

    private static void select(Spinner spinner, String text) {
        // Walks the spinner's items and selects the first whose toString equals text.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                return;
            }
        throw new AssertionError("no entry " + text);
    }

    private Menu menu() {
        return menu(main);
    }

    /** The options menu as the activity builds it for the screen shown. */
    static Menu menu(MainActivity main) {
        // A PopupMenu only supplies an empty Menu, which the activity's create and prepare
        // callbacks fill. Prepare sets item visibility for the current screen and field file. Each
        // call builds a new menu, so the menu reflects the state at that moment.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.container)).getMenu();
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private void tap(int itemId) {
        // The item is taken from a freshly built menu and handed to the same handler a real menu
        // tap reaches.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(itemId));
        idle();
    }

    private static AlertDialog dialog() {
        // Idles first, so a dialog opened by a posted task already exists.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling afterwards runs what the button posted.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Answers the confirmation dialog with yes. */
    private static void confirm() {
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private void assertLockedMessage() {
        // The locked message comes in a dialog, which is dismissed so it does not stay open over
        // the next steps.
        assertEquals(main.getString(R.string.field_file_is_locked), shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();
        idle();
    }

    /** Taps a button that opens a dialog and returns the dialog. */
    private static AlertDialog open(View button) {
        // The click is followed by idling so the dialog is shown before it is taken.
        button.performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickDate(View button, int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) open(button);
        // updateDate takes months counted from 0.
        picker.updateDate(year, month, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** The child of table that shows text, or null. */
    private static View row(ViewGroup table, String text) {
        // Returns the first child that has, at any depth, a TextView whose trimmed text equals
        // text.
        for (int i = 0; i < table.getChildCount(); i++)
            if (shows(table.getChildAt(i), text)) return table.getChildAt(i);
        return null;
    }

    private static boolean shows(View view, String text) {
        // Text is trimmed before comparing, so padding in a cell does not block a match.
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim().equals(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
