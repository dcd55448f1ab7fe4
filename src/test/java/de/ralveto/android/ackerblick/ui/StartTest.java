package de.ralveto.android.ackerblick.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as a user meets it: the launcher entry of the manifest opens LauncherActivity, which loads the
 * session (the demo field file on first start) and opens MainActivity. Run alone (see README), it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches the manifest's launcher activity and returns the MainActivity it opens. */
    public static MainActivity start() throws InterruptedException {
        // The database helper is a process-wide singleton: each test's app opens its own database.
        DatabaseHelper.releaseInstance();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("LauncherActivity did not open MainActivity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void startShowsMainScreen() throws Exception {
        MainActivity main = start();
        StringBuilder screen = new StringBuilder("title: " + main.getSupportActionBar().getTitle() + "\n");
        screen.append("drawer:\n");
        dump(main.findViewById(R.id.navigation_drawer), screen);
        screen.append("screen:\n");
        dump(main.findViewById(R.id.container), screen);
        System.out.println(screen);
        assertTrue(screen.toString(), screen.toString().contains("Demo"));
    }

    /** Appends the text of every TextView below view, and of every row an AdapterView's adapter makes. */
    private static void dump(View view, StringBuilder out) {
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                dump(adapter.getView(i, null, (ViewGroup) view), row);
                out.append("  - ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), out);
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
    }
}
