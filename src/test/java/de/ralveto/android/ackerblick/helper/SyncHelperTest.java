/*
 * Checks how SyncHelper reports failed server calls, using an account that the StandIn rule sets
 * up and credentials stored through Prefs. A download of an unknown zip must fail with an
 * IOException about the content type. After an empty marker file is created beside the account's
 * files directory, both listing and uploading must fail with a ConnectException that carries the
 * server's text.
 */
package de.ralveto.android.ackerblick.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import de.ralveto.android.ackerblick.StandIn;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server answers SyncHelper turns into errors. */
@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void errorAnswersFail() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // The returned directory's parent is where the marker file goes further down, so this call
        // has to come before the marker is made.
        File files = standIn.account("kunde1", "geheim1");
        Prefs prefs = new Prefs(app);
        prefs.setUserId("kunde1");
        prefs.setPassword("geheim1");
        // SyncHelper is built only after the user id and password are stored, so it works with
        // this account.
        SyncHelper sync = new SyncHelper(app);

        try {
            // Size 0 and the current date are enough here; the answer for this name comes back as
            // text/plain, and downloadFile rejects it before any zip is read.
            sync.downloadFile(new SyncHelper.FileInfo("2020_21_Fehlt.zip", 0, new Date()));
            fail();
        } catch (IOException e) {
            assertEquals("wrong ContentType: text/plain", e.getMessage());
        }

        // Creating this empty file makes every later call fail; the same file also serves as the
        // upload payload below.
        File expired = new File(files.getParentFile(), "expired");
        expired.createNewFile();
        try {
            sync.getFiles();
            fail();
        } catch (ConnectException e) {
            assertEquals("Testzeitraum abgelaufen", e.getMessage());
        }
        try {
            sync.uploadFile(expired, "name.txt");
            fail();
        } catch (ConnectException e) {
            assertEquals("Testzeitraum abgelaufen", e.getMessage());
        }
    }
}
