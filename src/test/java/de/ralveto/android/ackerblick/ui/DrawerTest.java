/*
 * Drives MainActivity's navigation drawer under Robolectric: it opens every screen entry and every
 * action entry, switches the current field file through the first entry, and checks that two back
 * presses leave the app. The static helpers (idle, drawer, open, screen, title, text) click
 * entries, drain the main looper and read the result, and ScreensTest imports them. Each test gets
 * its activity from StartTest.start, so every test begins on the demo field file.
 */
package de.ralveto.android.ackerblick.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ImportReader;
import de.ralveto.android.ackerblick.helper.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The navigation drawer of the main screen: its screens and actions, the field file switch, and
 * leaving the app with back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs every task now queued on the main looper, so fragment transactions and posted work
     * started by a click finish before the caller checks the result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The drawer fragment's root view is cast to ListView, so a different root layout would fail
     * here with a ClassCastException.
     */
    static ListView drawer(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    /** Clicks the drawer entry with this title and returns the screen in the container. */
    static Fragment open(MainActivity main, String title) {
        ListView drawer = drawer(main);
        // Entries are matched on toString, so the title must match the displayed text exactly; if
        // nothing matches, the loop ends and an AssertionError is thrown rather than null being
        // returned.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(drawer.getAdapter().getItem(i).toString())) {
                // No row view is passed, and the position doubles as the id; the drawer reacts to
                // the position alone.
                drawer.performItemClick(null, i, i);
                idle();
                return screen(main);
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String title(MainActivity main) {
        // The menu is rebuilt and the looper drained first, so any title set while the activity
        // prepares its menu is in place before it is read.
        main.supportInvalidateOptionsMenu();
        idle();
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** The text of every TextView below view, one per line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Depth-first, in child order: a TextView adds its text and a newline, a ViewGroup adds
        // its children's text, and any other view, such as an ImageView, adds nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void drawerOpensEachScreenAndAction() throws Exception {
        MainActivity main = StartTest.start();
        // The first screen is selected at start.
        assertTrue(screen(main) instanceof PartFieldListFragment);

        ListView drawer = drawer(main);
        List<String> screens = new ArrayList<>();
        Map<String, Class<?>> classes = new HashMap<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(i);
            // Entries without a fragment class, such as the actions clicked further down, are not
            // screens and are left out of the list.
            if (item.fragmentClass == null) continue;
            screens.add(item.getTitle());
            classes.put(item.getTitle(), item.fragmentClass);
        }
        assertEquals(Arrays.asList("Schläge", "Aufträge", "Karte", "Produkte", "Produktgruppen", "Mitarbeiter",
                "Geräte", "Betriebe", "Kunden"), screens);
        // The map goes last: mapsforge's MapView does not finish destroy() under Robolectric.
        screens.remove("Karte");
        screens.add("Karte");
        for (String title : screens) {
            Fragment fragment = open(main, title);
            // An exact class match is required, so a subclass of the expected fragment would fail.
            assertEquals(classes.get(title), fragment.getClass());
            assertEquals(title, title(main));
            if (fragment instanceof ListFragment) {
                // Every list screen must show at least one row on the demo data.
                assertTrue(title + " has no rows", ((ListFragment) fragment).getListAdapter().getCount() > 0);
            }
        }
        // The map was opened last by the loop above and is still in the container.
        assertTrue(screen(main) instanceof MapFragment);

        // Actions keep the screen and call the activity.
        open(main, main.getString(R.string.action_commit));
        // A fresh start is not registered, so committing only shows a toast.
        assertEquals(main.getString(R.string.not_registered), ShadowToast.getTextOfLatestToast());
        open(main, main.getString(R.string.action_register));
        // getNextStartedActivity takes the recorded intent off the queue, so the next call returns
        // the settings intent.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        open(main, main.getString(R.string.action_settings));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // None of the three actions replaced the screen in the container.
        assertTrue(screen(main) instanceof MapFragment);
    }

    @Test
    public void infoEntrySwitchesFieldFile() throws Exception {
        MainActivity main = StartTest.start();
        ListView drawer = drawer(main);
        // Entry 0 is rendered on its own, and its text begins with the name of the current field
        // file.
        assertTrue(text(drawer.getAdapter().getView(0, null, drawer)).startsWith("Demo"));
        // With the demo file alone there is nothing to choose.
        drawer.performItemClick(null, 0, 0);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A second file, stored as a sync stores it.
        FieldFile second = new FieldFile();
        second.setName("Ostfeld");
        second.setHarvestYear("2025_26");
        second.setFileName("2025_26_Ostfeld.zip");
        second.setFileDate(new Date());
        second.setImportDate(new Date());
        second.setStatus("running");
        App.getSession().getFieldFileDao().insert(second);
        ImportReader reader = new ImportReader();
        reader.setFieldFile(second);
        // The demo zip's contents are imported into the new file, so it has part fields of its own
        // to show once it is chosen.
        reader.importAckerblick(new File(main.getFilesDir(), "demo.zip"));

        drawer.performItemClick(null, 0, 0);
        idle();
        // The chooser now lists both files, and the newly inserted one comes first.
        ListView files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, files.getAdapter().getCount());
        assertEquals(second.getId(), ((FieldFile) files.getAdapter().getItem(0)).getId());
        // Position 0 is clicked with the file's own id as the row id.
        files.performItemClick(null, 0, second.getId());
        idle();

        // The database helper now hands out the chosen file as the current one.
        assertEquals(second.getId(), App.getDatabaseHelper().getFieldFile().getId());
        assertTrue(text(drawer.getAdapter().getView(0, null, drawer)).startsWith("Ostfeld"));
        // The first row of the part field list belongs to the new file, so the list was reloaded
        // for it.
        PartField shown = (PartField) ((ListFragment) screen(main)).getListAdapter().getItem(0);
        assertEquals((long) second.getId(), shown.getFieldFileId());
        // The next start opens the same file.
        assertEquals((long) second.getId(), new Prefs(main).getCurrentFieldFile());
        // A new session reads the stored choice back from Prefs, so it comes up on the same file.
        App.getInstance().createSession();
        assertEquals(second.getId(), App.getDatabaseHelper().getFieldFile().getId());
    }

    @Test
    public void backTwiceAtRootExits() throws Exception {
        MainActivity main = StartTest.start();
        // A back press within the first second after creation would exit at once.
        Thread.sleep(1100);
        main.onBackPressed();
        // The first press only shows the confirmation toast and keeps the activity alive.
        assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
