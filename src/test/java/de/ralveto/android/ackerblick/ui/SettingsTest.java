/*
 * Opens the settings screen through MainActivity's drawer and checks what it shows and does, with
 * map downloads served through the StandIn rule. openSettings takes the intent the drawer click
 * recorded and builds SettingsActivity from it, because Robolectric records started activities
 * without launching them. register writes a registered account straight into Prefs. The tests
 * cover the account summaries and deleting field files, listing and choosing local map files and
 * toggling labels, and downloading a server map into the app's maps folder.
 */
package de.ralveto.android.ackerblick.ui;

import static de.ralveto.android.ackerblick.StandIn.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.StandIn;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.core.DownloadMapFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings (issue 8), opened from MainActivity's drawer; map downloads come from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = ApplicationProvider.getApplicationContext();

    private PreferenceFragmentCompat openSettings(MainActivity main) {
        SyncTest.clickDrawer(main, R.string.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is taken from the queue, so every call needs a new drawer click before it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference screen is the fragment placed in the activity's content view.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void register() {
        // Sets the registered state directly, without going through RegisterActivity.
        Prefs prefs = new Prefs(app);
        prefs.setUserId("kunde1");
        prefs.setDeviceName("Schlepper");
        prefs.setRegistered(true);
    }

    @Test
    public void showsAccountAndDeletesAllFieldFiles() throws Exception {
        register();
        MainActivity main = StartTest.start();
        // An extra field file exists before deletion, so deleting must remove it and still leave
        // exactly one file, the demo.
        FieldFile old = new FieldFile();
        old.setName("Alt");
        old.setHarvestYear("2019_20");
        old.setFileName("2019_20_Alt.zip");
        old.setStatus("running");
        App.getSession().getFieldFileDao().insert(old);
        PreferenceFragmentCompat settings = openSettings(main);

        assertEquals(App.getInstance().getDeviceId_2(), settings.findPreference("pref_device_id").getSummary());
        assertEquals("kunde1", settings.findPreference("pref_user_id").getSummary());
        assertEquals("Schlepper", settings.findPreference("pref_device_name").getSummary());
        assertEquals("40187 (4.0.1)", settings.findPreference("version").getSummary());
        // Tapping the device id opens a chooser whose wrapped intent carries the id as EXTRA_TEXT.
        settings.findPreference("pref_device_id").performClick();
        Intent chooser = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(App.getInstance().getDeviceId_2(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        settings.findPreference("pref_delete_field_files").performClick();
        // The deletion runs only after the positive button of its confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, App.getSession().getFieldFileDao().count());
        assertEquals("Demo", App.getDatabaseHelper().getFieldFile().getName());
    }

    @Test
    public void listsAndPicksMapFilesAndSwitchesLabels() throws Exception {
        register();
        // The map sits in a subfolder, yet the list shows only its file name and stores its
        // absolute path.
        File local = MapTest.mapFile(new File(app.getExternalFilesDir("maps"), "hessen/hof.map"), 1_600_000_000_000L);
        new Prefs(app).setMapFileName("Mapnik");
        MainActivity main = StartTest.start();
        // The map screen is opened first, so its base layer label can be checked after the change
        // made in settings.
        TextView base = MapTest.openMap(main).getView().findViewById(R.id.textBaseLayer);
        PreferenceFragmentCompat settings = openSettings(main);

        ListPreference mapFile = settings.findPreference("pref_map_file");
        assertArrayEquals(new CharSequence[]{"Mapnik (online)", "hof.map"}, mapFile.getEntries());
        assertArrayEquals(new CharSequence[]{"Mapnik", local.getAbsolutePath()}, mapFile.getEntryValues());
        // The list stays enabled when at least one local map exists.
        assertTrue(mapFile.isEnabled());

        assertEquals(app.getString(R.string.mapnik_online), base.getText().toString());
        // pick "hof.map" as a tap does: through the preference's own dialog
        mapFile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(local.getAbsolutePath(), mapFile.getValue());
        // The label on the map screen follows the preference without being reopened.
        assertEquals("hof.map", base.getText().toString());

        boolean labels = App.getInstance().getPartFieldLayer().isShowLabels();
        // A tap on the label preference flips the layer's label setting at once.
        settings.findPreference("pref_map_label").performClick();
        assertEquals(!labels, App.getInstance().getPartFieldLayer().isShowLabels());
    }

    @Test
    public void downloadsAServerMapIntoTheMapsFolder() throws Exception {
        MainActivity main = StartTest.start();
        openSettings(main).findPreference("pref_map_download").performClick();
        // Before registering, the download entry only shows the not-registered toast.
        assertEquals(app.getString(R.string.not_registered), ShadowToast.getTextOfLatestToast());

        register();
        // A connected Wi-Fi network is reported before the download is tried.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new File(standIn.maps(), "nord").mkdirs();
        Files.write(new File(standIn.maps(), "nord/kiel.map").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(standIn.maps(), "hof.map").toPath(), new byte[]{4});
        File maps = app.getExternalFilesDir("maps");
        // hof.map already exists locally with the same content, so the offer list must leave it
        // out.
        Files.write(new File(maps, "hof.map").toPath(), new byte[]{4});

        PreferenceFragmentCompat settings = openSettings(main);
        settings.findPreference("pref_map_download").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadMapFragment dialog = (DownloadMapFragment) settings.getActivity().getSupportFragmentManager()
                .findFragmentByTag(DownloadMapFragment.TAG);
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        ListAdapter rows = list.getAdapter();
        // The list fills asynchronously, so the test waits until it holds exactly one row, shown
        // as "kiel", without folder or extension.
        idleUntil(() -> rows.getCount() == 1 && "kiel".equals(rows.getItem(0).toString()));
        list.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_download, "kiel"), String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Play the platform's part: fetch the requested file into the destination and report the download done.
        long id = new Prefs(app).getDownloadId("nord/kiel.map");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow of the queued request gives its source URI and destination file.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        File destination = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, destination.toPath());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the id, so the app can match it to the stored request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // The finished file lands in the maps folder under the same subfolder it had on the
        // server, byte for byte.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(maps, "nord/kiel.map").toPath()));
        // The download destination no longer exists, because the file was moved into the maps
        // folder.
        assertFalse(destination.exists());
    }
}
