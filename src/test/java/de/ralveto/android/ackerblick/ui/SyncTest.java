/*
 * Drives registration, sync and commit through the app's real screens. The StandIn rule supplies a
 * server account whose directory the tests fill with field-file zips. The tests later read that
 * directory back for the device name, status and task data the app wrote. Each test starts the app
 * with StartTest.start, presses drawer entries through clickDrawer and then waits on a toast or a
 * dialog message, both read through Robolectric's shadows. The Prefs values written by
 * registered() are what get the sync and commit paths past their registration check.
 */
package de.ralveto.android.ackerblick.ui;

import static de.ralveto.android.ackerblick.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.StandIn;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.FieldFileDao;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.helper.SyncFragment;
import de.ralveto.android.ui.ConfirmDialogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, sync and commit (issue 7) through MainActivity's drawer and RegisterActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * JUnit runs this rule around each test; its account method returns the directory holding that
     * account's files, which the tests fill and inspect.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Used to build Prefs, to look up the expected strings and to reach the connectivity service.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    /** Clicks the drawer entry with that title. */
    static void clickDrawer(MainActivity main, int title) {
        ListView list = main.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An entry matches when its item's toString equals the title's string; the first match
            // is clicked.
            if (main.getString(title).equals(list.getAdapter().getItem(i).toString())) {
                // performItemClick needs a row view, so the adapter builds a fresh one; the
                // position is passed as the id too.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling the main looper runs what the click posted before the caller checks the
                // result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry carries the title, which fails the test.
        fail("no drawer entry " + main.getString(title));
    }

    /** An account on the stand-in, registered on the device; returns the account's files. */
    private File registered() throws Exception {
        // These values mark the device as registered under the same user and password the account
        // below is created with, so a later sync can log in with them.
        Prefs prefs = new Prefs(app);
        prefs.setUserId("kunde1");
        prefs.setPassword("geheim1");
        prefs.setDeviceName("Schlepper");
        prefs.setRegistered(true);
        return standIn.account("kunde1", "geheim1");
    }

    /**
     * Copies the app's demo zip into the account under name and sets its modification time to
     * date; the imported field file's file date follows this time.
     */
    private static File serverZip(File files, String name, long date) throws Exception {
        File zip = new File(files, name);
        // REPLACE_EXISTING lets a later call overwrite a file of the same name, as the
        // failed-import test does with a broken zip.
        Files.copy(new File("src/main/res/raw/demo.zip").toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        zip.setLastModified(date);
        return zip;
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void syncAndWait(MainActivity main) throws Exception {
        // Clearing old toasts keeps a success toast from an earlier sync from ending the wait at
        // once.
        ShadowToast.reset();
        clickDrawer(main, R.string.action_sync);
        idleUntil(() -> app.getString(R.string.sync_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no alert dialog or the latest one is closed, so a wait on it goes on
        // until a dialog with a message shows; String.valueOf turns the CharSequence message into
        // a String.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void registerChecksFieldsAndServerThenSyncs() throws Exception {
        // The account exists but holds no files, and the device is not yet registered.
        File files = standIn.account("kunde1", "geheim1");
        MainActivity main = StartTest.start();
        clickDrawer(main, R.string.action_register);
        // Registering asks for a result; this intent is used to build RegisterActivity by hand,
        // and later to hand the result back to MainActivity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        EditText userId = register.findViewById(R.id.userId);
        EditText password = register.findViewById(R.id.password);
        EditText deviceName = register.findViewById(R.id.device_name);

        // All three fields are wrong at once: an empty user id, a password with surrounding spaces
        // and a two-letter device name; a single click must flag each of them.
        password.setText(" abcd ");
        deviceName.setText("ab");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(app.getString(R.string.error_field_required), String.valueOf(userId.getError()));
        assertEquals(app.getString(R.string.error_invalid_password), String.valueOf(password.getError()));
        assertEquals(app.getString(R.string.error_invalid_device_name), String.valueOf(deviceName.getError()));

        // The user and device name are right but the password is wrong, so the server's refusal
        // shows in an alert dialog and the device stays unregistered.
        userId.setText("kunde1");
        password.setText("falsch1");
        deviceName.setText("Schlepper");
        register.findViewById(R.id.register_button).performClick();
        idleUntil(() -> "Benutzer oder Passwort falsch".equals(latestMessage()));
        assertFalse(new Prefs(app).isRegistered());

        password.setText("geheim1");
        // The editor action on the device name field registers just as the button does.
        deviceName.onEditorAction(R.id.register);
        idleUntil(register::isFinishing);
        // A successful registration finishes RegisterActivity with RESULT_OK, marks the device as
        // registered and leaves the device name in the account's name.txt.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(new Prefs(app).isRegistered());
        assertEquals("Schlepper", text(new File(files, "name.txt")));

        // Back in MainActivity a sync starts; this account has no files, which ends in the error dialog.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        idleUntil(() -> app.getString(R.string.no_files_on_server).equals(latestMessage()));
    }

    @Test
    public void syncEndsEarlyWhenUnregisteredOrOffline() throws Exception {
        MainActivity main = StartTest.start();
        // An unregistered device gets the register screen instead of a sync.
        clickDrawer(main, R.string.action_sync);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        registered();
        // A null active network makes the device offline; the toast is read right after the click,
        // without any waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickDrawer(main, R.string.action_sync);
        assertEquals(app.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncImportsNewAndNewerFilesAndUploadsStatusAndTaskData() throws Exception {
        File files = registered();
        // The name follows harvest year, underscore, name: 2020_21_Hofstelle.zip imports as name
        // Hofstelle with harvest year 2020_21.
        File zip = serverZip(files, "2020_21_Hofstelle.zip", 1_600_000_000_000L);
        MainActivity main = StartTest.start();
        syncAndWait(main);

        FieldFile fieldFile = App.getSession().getFieldFileDao().queryBuilder()
                .where(FieldFileDao.Properties.FileName.eq(zip.getName())).unique();
        assertEquals("Hofstelle", fieldFile.getName());
        assertEquals("2020_21", fieldFile.getHarvestYear());
        assertFalse(fieldFile.getPartFields().isEmpty());
        // The sync writes back under the zip's base name: _status.txt holding running and
        // _taskdata.zip with a TASKDATA.XML entry.
        assertEquals("running", text(new File(files, "2020_21_Hofstelle_status.txt")));
        try (ZipFile taskData = new ZipFile(new File(files, "2020_21_Hofstelle_taskdata.zip"))) {
            assertNotNull(taskData.getEntry("TASKDATA.XML"));
        }

        // A newer server time makes the next sync import the file again. The row read earlier then
        // shows the new date, and the count stays at 2: the demo file and this one.
        zip.setLastModified(1_700_000_000_000L);
        syncAndWait(main);
        assertEquals(1_700_000_000_000L, fieldFile.getFileDate().getTime());
        assertEquals(2, App.getSession().getFieldFileDao().count());
    }

    @Test
    public void aFileWhoseImportFailedIsImportedOnTheNextSync() throws Exception {
        File files = registered();
        File zip = new File(files, "2020_21_Hofstelle.zip");
        // Bytes that form no zip make this import fail.
        Files.write(zip.toPath(), "kein zip".getBytes(StandardCharsets.UTF_8));
        zip.setLastModified(1_600_000_000_000L);
        MainActivity main = StartTest.start();
        clickDrawer(main, R.string.action_sync);
        // the sync ends in the error dialog
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && latestMessage() != null);

        // The valid zip carries the same time as the broken one, so the next sync imports it only
        // if the failed import was not taken as up to date.
        serverZip(files, zip.getName(), 1_600_000_000_000L);
        syncAndWait(main);
        FieldFile fieldFile = App.getSession().getFieldFileDao().queryBuilder()
                .where(FieldFileDao.Properties.FileName.eq(zip.getName())).unique();
        assertFalse(fieldFile.getPartFields().isEmpty());
    }

    @Test
    public void aSyncWhoseScreenIsGoneEndsQuietly() throws Exception {
        serverZip(registered(), "2020_21_Hofstelle.zip", 1_600_000_000_000L);
        MainActivity main = StartTest.start();
        clickDrawer(main, R.string.action_sync);
        // the sync's fragment is detached, as when the user leaves the screen
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag(SyncFragment.TAG)).commitNow();
        // The progress dialog is taken right after the removal; the test passes once it closes
        // without an exception.
        Dialog progress = ShadowDialog.getLatestDialog();
        // its end finds no screen to report to, and passes without a crash
        idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void commitIsRefusedUnregisteredDemoOrFinishedElseConfirmedAndLocks() throws Exception {
        MainActivity main = StartTest.start();
        clickDrawer(main, R.string.action_commit);
        // The refusals come in order: unregistered first, then the demo field file, then a file
        // that is already finished.
        assertEquals(app.getString(R.string.not_registered), ShadowToast.getTextOfLatestToast());

        File files = registered();
        clickDrawer(main, R.string.action_commit);
        assertEquals(app.getString(R.string.demo_commit), ShadowToast.getTextOfLatestToast());

        serverZip(files, "2020_21_Hofstelle.zip", 1_600_000_000_000L);
        syncAndWait(main);
        FieldFile fieldFile = App.getSession().getFieldFileDao().queryBuilder()
                .where(FieldFileDao.Properties.Id.notEq(0L)).unique();
        // Loading the file makes it the current field file, which commit acts on.
        App.getInstance().loadFieldFile(fieldFile);

        ShadowToast.reset();
        clickDrawer(main, R.string.action_commit);
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        assertEquals(app.getString(R.string.confirm_commit), String.valueOf(shadowOf(dialog).getMessage()));
        // Yes on the confirmation runs a sync that marks the file finished, locks it against edits
        // and writes finished into the server's status file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> app.getString(R.string.sync_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("finished", fieldFile.getStatus());
        assertFalse(fieldFile.isEditable());
        assertEquals("finished", text(new File(files, "2020_21_Hofstelle_status.txt")));

        // A second commit of the finished file is refused with its own toast.
        clickDrawer(main, R.string.action_commit);
        assertEquals(app.getString(R.string.already_committed), ShadowToast.getTextOfLatestToast());
    }
}
