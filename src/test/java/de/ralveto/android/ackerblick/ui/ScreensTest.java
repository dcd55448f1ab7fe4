/*
 * Walks the demo field file's list and detail screens under Robolectric, starting each test from a
 * fresh MainActivity. Small helpers read rows from a ListFragment's adapter, render a row to text
 * through DrawerTest.text, click a row or a menu item, drain the looper and return whatever the
 * container holds next. The tests cover sorting, filtering and ticking part fields, the part field
 * and task details with their tabs, the remaining entity lists, and the product group tree.
 */
package de.ralveto.android.ackerblick.ui;

import static de.ralveto.android.ackerblick.ui.DrawerTest.idle;
import static de.ralveto.android.ackerblick.ui.DrawerTest.open;
import static de.ralveto.android.ackerblick.ui.DrawerTest.screen;
import static de.ralveto.android.ackerblick.ui.DrawerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.CropType;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.helper.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lists and detail screens on the demo field file, each opened from the drawer and a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts on the first drawer screen, the part field list.
        main = StartTest.start();
    }

    private ListAdapter rows(Fragment list) {
        // Works only on ListFragment screens; any other screen fails with a ClassCastException.
        return ((ListFragment) list).getListAdapter();
    }

    private String row(Fragment list, int position) {
        ListView listView = ((ListFragment) list).getListView();
        // Builds a new row view for the position and returns all of its text, one line for each
        // TextView.
        return text(listView.getAdapter().getView(position, null, listView));
    }

    private String first(Fragment list) {
        return rows(list).getItem(0).toString();
    }

    private String task(Fragment list, int position) {
        // Task rows are compared by xml id, such as "TSK1", because their text is the cultural
        // practice and repeats between tasks.
        return ((Task) rows(list).getItem(position)).getXmlId();
    }

    private String last(Fragment list) {
        return rows(list).getItem(rows(list).getCount() - 1).toString();
    }

    /** Clicks the row of the entity with this text or xml id and returns the detail screen. */
    private Fragment select(Fragment list, String name) {
        // A row matches on its displayed text or its xml id, so callers can name tasks by id and
        // other entities by name.
        for (int i = 0; i < rows(list).getCount(); i++) {
            Entity entity = (Entity) rows(list).getItem(i);
            if (name.equals(entity.toString()) || name.equals(entity.getXmlId())) {
                ((ListFragment) list).getListView().performItemClick(null, i, i);
                idle();
                return screen(main);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private Fragment click(int menuItemId) {
        // Clicks the menu item on the activity and drains the looper, then returns the container's
        // fragment, which a menu action may have replaced.
        shadowOf(main).clickMenuItem(menuItemId);
        idle();
        return screen(main);
    }

    @Test
    public void partFieldListSortsFiltersAndTicks() {
        Fragment list = screen(main);
        // The demo file has six part fields.
        assertEquals(6, rows(list).getCount());
        String row = row(list, 0);
        // The first row, in name order, shows name, area, crop type and the other expected text;
        // the area is formatted through the app's own format_area string.
        for (String expected : new String[]{"Am Kreuzweg", main.getString(R.string.format_area, 3.5254f), "Winterweizen", "Nordstern"}) {
            assertTrue(expected + " missing in\n" + row, row.contains(expected));
        }

        click(R.id.sort_area);
        assertEquals("Kleine Breite", first(list));
        assertEquals("Triftstück", last(list));
        // Sorting by crop type also puts Kleine Breite first, so only the last row (Hinterm Dorf)
        // tells it apart from sorting by area.
        click(R.id.sort_crop_type);
        assertEquals("Kleine Breite", first(list));
        assertEquals("Hinterm Dorf", last(list));
        click(R.id.sort_name);
        assertEquals("Am Kreuzweg", first(list));
        // The choice is kept for the class and applies when the list opens again.
        click(R.id.sort_area);
        // Prefs stores the chosen menu item id for each entity class; -1 is the default returned
        // when nothing is stored.
        assertEquals(R.id.sort_area, new Prefs(main).getSort(PartField.class, -1));
        // Reopening builds a new list fragment, which takes its order from the stored choice.
        list = open(main, "Schläge");
        assertEquals("Kleine Breite", first(list));

        CropType wheat = null;
        for (CropType cropType : App.getDatabaseHelper().getFieldFile().getCropTypes()) {
            if ("Winterweizen".equals(cropType.getName())) wheat = cropType;
        }
        // Crop type filter items use the crop type's database id as their menu item id, so
        // clicking Winterweizen's id leaves its two fields.
        click(wheat.getId().intValue());
        assertEquals(2, rows(list).getCount());
        // Menu item id 0 clears the filter and brings back all six rows.
        click(0);
        assertEquals(6, rows(list).getCount());

        // Ticking a row selects its field on the map layer.
        ListView listView = ((ListFragment) list).getListView();
        PartField field = (PartField) rows(list).getItem(0);
        assertFalse(App.getInstance().getPartFieldLayer().isSelected(field));
        // The tick works on a newly built row view, so the checkbox's listener alone has to update
        // the shared map layer.
        listView.getAdapter().getView(0, null, listView).findViewById(android.R.id.checkbox).performClick();
        assertTrue(App.getInstance().getPartFieldLayer().isSelected(field));
    }

    @Test
    public void partFieldDetailShowsItsTabsAndMap() {
        // A field without documentation has no documentation tab.
        Fragment other = select(screen(main), "Lange Breite");
        // The detail root view is the TabHost, and a missing "doku" tag means the tab was never
        // added.
        assertNull(shadowOf((TabHost) other.getView()).getSpecByTag("doku"));
        // Back returns to the part field list, so the next select works on it again.
        main.onBackPressed();
        idle();

        Fragment detail = select(screen(main), "Am Kreuzweg");
        assertTrue(detail instanceof PartFieldFragment);
        TabHost tabs = (TabHost) detail.getView();
        // The tab content lives in child fragments looked up by tag, here "details".
        String details = text(detail.getChildFragmentManager().findFragmentByTag("details").getView());
        assertTrue(details, details.contains("Am Kreuzweg") && details.contains("Winterweizen")
                && details.contains("Nordstern") && details.contains("Hof Sonnenberg") && details.contains("Meyer"));

        // The looper is drained after switching tabs so the tab's child fragment exists before it
        // is looked up.
        tabs.setCurrentTabByTag("tasks");
        idle();
        Fragment tasks = detail.getChildFragmentManager().findFragmentByTag("tasks");
        assertEquals(1, rows(tasks).getCount());
        assertEquals("TSK1", task(tasks, 0));

        tabs.setCurrentTabByTag("doku");
        idle();
        String doku = text(detail.getChildFragmentManager().findFragmentByTag("doku").getView());
        assertTrue(doku, doku.contains("Bodenuntersuchung 2025") && doku.contains("18 mg/100 g, Gehaltsklasse C"));

        // Last: the map screen stays open (mapsforge's MapView does not finish destroy() under Robolectric).
        assertTrue(click(R.id.action_map) instanceof MapFragment);
    }

    @Test
    public void taskListShowsRowsAndSorts() {
        Fragment list = open(main, "Aufträge");
        // The demo file has five tasks.
        assertEquals(5, rows(list).getCount());
        // By planned date at first: TSK5 on 18 March comes first.
        assertEquals("TSK5", task(list, 0));
        // Task status is 1-based while both arrays are 0-based, so status 1 reads index 0 for its
        // name and its color.
        String[] status = main.getResources().getStringArray(R.array.task_status);
        int[] colors = main.getResources().getIntArray(R.array.task_status_color);
        ListView listView = ((ListFragment) list).getListView();
        for (int i = 0; i < rows(list).getCount(); i++) {
            Task task = (Task) rows(list).getItem(i);
            android.view.View row = listView.getAdapter().getView(i, null, listView);
            String text = text(row);
            assertTrue(text, text.contains(task.getCulturalPractice().toString())
                    && text.contains(status[task.getStatus() - 1]) && text.contains(task.getPartField().toString())
                    && text.contains(task.getPartField().getCropType().toString()));
            // The status view's background must be a ColorDrawable, otherwise this cast fails.
            assertEquals(colors[task.getStatus() - 1], ((ColorDrawable) row.findViewById(R.id.status).getBackground()).getColor());
        }

        click(R.id.sort_status);
        assertEquals(1, ((Task) rows(list).getItem(0)).getStatus());
        // After sorting by status, the first of the five rows has status 1 and the last has status
        // 4.
        assertEquals(4, ((Task) rows(list).getItem(4)).getStatus());
        // Name is the task's text, its cultural practice.
        click(R.id.sort_name);
        assertEquals("Düngung", first(list));
        assertEquals("Pflanzenschutz", last(list));
        // Sorting by amount puts TSK5 first and TSK3 last.
        click(R.id.sort_amount);
        assertEquals("TSK5", task(list, 0));
        assertEquals("TSK3", task(list, 4));
        click(R.id.sort_part_field);
        assertEquals("TSK1", task(list, 0));
        // Choosing date again leaves TSK1 last, the reverse end of the part field order just
        // checked.
        click(R.id.sort_date);
        assertEquals("TSK1", task(list, 4));
        assertEquals(R.id.sort_date, new Prefs(main).getSort(Task.class, -1));
    }

    @Test
    public void taskDetailShowsItsData() {
        // TSK3 is found by its xml id, because the task rows show only their cultural practice.
        Fragment detail = select(open(main, "Aufträge"), "TSK3");
        assertTrue(detail instanceof TaskFragment);
        String text = text(detail.getView());
        for (String expected : new String[]{"Unterbrochen", "Pflanzenschutz", "Anbauspritze 1200 l", "Müller",
                "Hof Sonnenberg", "Mühlenfeld", "Wintergerste", "Hellkorn", "Pflanzenschutzmittel", "Blattherbizid",
                "Netzmittel", "Wegen Regen unterbrochen", main.getString(R.string.format_pause, 30)}) {
            assertTrue(expected + " missing in\n" + text, text.contains(expected));
        }
    }

    @Test
    public void otherListsOpenTheirDetails() {
        // Each row is the drawer title, the row to open, and then the texts its detail must show.
        String[][] cases = {
                {"Mitarbeiter", "Müller", "Vorname", "Hans", "Telefon", "TSK1", "TSK3"},
                {"Geräte", "Anbauspritze 1200 l", "Pflanzenschutz", "Unterbrochen"},
                {"Betriebe", "Hof Sonnenberg", "FRM1"},
                {"Kunden", "Meyer", "CTR1"},
                {"Produkte", "KAS 27", "Düngemittel", "kg"},
        };
        for (String[] c : cases) {
            Fragment list = open(main, c[0]);
            // these lists have no sort choices: the sort menu goes, the filter menu stays
            Menu menu = TaskJobsTest.menu(main);
            assertFalse(c[0], menu.findItem(R.id.action_sort).isVisible());
            assertTrue(c[0], menu.findItem(R.id.action_filter).isVisible());
            Fragment detail = select(list, c[1]);
            // The detail's direct superclass must be EntityFragment, one level down and no deeper.
            assertEquals(c[0], EntityFragment.class, detail.getClass().getSuperclass());
            String text = text(detail.getView());
            for (int i = 1; i < c.length; i++) {
                assertTrue(c[i] + " missing in\n" + text, text.contains(c[i]));
            }
            // Back leaves the detail before the next list is opened from the drawer.
            main.onBackPressed();
            idle();
        }
    }

    @Test
    public void productGroupsExpandToTheirProducts() {
        Fragment groups = open(main, "Produktgruppen");
        // This screen's root view is the ExpandableListView itself.
        ExpandableListAdapter adapter = ((ExpandableListView) groups.getView()).getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if ("Düngemittel".equals(adapter.getGroup(i).toString())) {
                assertEquals(3, adapter.getChildrenCount(i));
                assertEquals("AHL 28", ((Entity) adapter.getChild(i, 0)).toString());
                // The test returns as soon as the group is checked; getting past the loop means
                // the group was not found.
                return;
            }
        }
        throw new AssertionError("no group Düngemittel");
    }
}
