/*
 * Synchronises field files between the device and a server endpoint that offers list, download and
 * upload operations, each authenticated by user id, password and device id in the query.
 * sync(commit) lists the server's zip files, then downloads and imports every one that is new or
 * newer into the local database, uploading a small status file before and after. Afterwards it
 * exports and uploads task data for each stored field file that was never uploaded or has changed
 * tasks. With commit it then marks the current field file finished. Downloads and status files
 * live in the cache directory, and nothing catches errors, so any failing request stops the whole
 * sync.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.FieldFileDao;
import de.ralveto.android.ackerblick.dao.Task;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncHelper {

    private static final String TAG = SyncHelper.class.getSimpleName();
    private static final String ACKERBLICK_CGI_URL = "https://ackerblick.example/cgi-bin/ackerblickpro.cgi";

    public static final String PARAM_OPER = "oper";
    public static final String OPER_DOWNLOAD = "download";
    public static final String OPER_LIST = "list";
    public static final String OPER_UPLOAD = "upload";
    public static final String PARAM_DOWNLOAD_FILENAME = "dd";
    public static final String PARAM_UPLOAD_FILENAME = "ud";
    private static final String PARAM_USER_ID = "kd";
    private static final String PARAM_PASSWORD = "pw";
    private static final String PARAM_DEVICE_ID = "id";
    private static final String CONTENT_ZIP = "application/zip";

    private final String userId;
    private final String password;
    private final String appId;
    private final Context context;

    private static final String TASKDATA_SUFFIX = "_taskdata.zip";

    /**
     * User and device id come from the app, and the password comes from Prefs. A null or
     * whitespace-only user or device id throws InvalidParameterException; the password is not
     * checked.
     */
    public SyncHelper(Context context) {
        this.context = context;
        userId = App.getInstance().getUserId_2();
        appId = App.getInstance().getDeviceId_2();
        password = new Prefs(context).getPassword();
        
        if (userId == null || TextUtils.isEmpty(userId.trim())) {
            throw new InvalidParameterException(context.getString(R.string.no_user_id));
        }
        if (appId == null || TextUtils.isEmpty(appId.trim())) {
            throw new InvalidParameterException(context.getString(R.string.no_device_id));
        }
    }

    /**
     * The system property ackerblick.sync.url, when set, replaces the server URL (a stand-in on
     * this machine).
     * Fixed parameters come first, then the extra ones. Uri.Builder percent-encodes every key and
     * value.
     */
    private HttpURLConnection openConnection(String oper, Map<String, String> params) throws IOException {
        Uri.Builder upb = new Uri.Builder()
                .encodedPath(System.getProperty("ackerblick.sync.url", ACKERBLICK_CGI_URL))
                .appendQueryParameter(PARAM_OPER, oper)
                .appendQueryParameter(PARAM_USER_ID, userId)
                .appendQueryParameter(PARAM_PASSWORD, password)
                .appendQueryParameter(PARAM_DEVICE_ID, appId);

        // HashMap iteration order is not fixed, so extra parameters may appear in any order after
        // the fixed ones.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                upb.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Uri uri = upb.build();
        // The connection is not yet connected, so callers can still set output and cache options
        // before the first read or write.
        HttpURLConnection con = (HttpURLConnection) new URL(uri.toString()).openConnection();
        con.setRequestProperty("User-Agent", "de.ralveto.android.ackerblick");
        return con;
    }

    /**
     * The connection is closed in finally, even when reading or parsing the list throws.
     */
    public List<FileInfo> getFiles() throws IOException, URISyntaxException, JSONException {
        HttpURLConnection con = openConnection(OPER_LIST, null);
        try {
            return parseFileList(inputAsString(con));
        } finally {
            con.disconnect();
        }
    }

    /**
     * Any status other than 200 becomes a ConnectException carrying the HTTP message. The body is
     * then read as UTF-8 and trimmed, and one fixed reply text is also treated as a failure even
     * though it arrives with status 200.
     */
    private String inputAsString(HttpURLConnection con) throws IOException {
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ConnectException(con.getResponseMessage());
        }
        InputStream in = new BufferedInputStream(con.getInputStream());
        String string = IOUtils.toString(in, "UTF-8");
        in.close();
        if (string != null) {
            string = string.trim();
        }
        if ("Testzeitraum abgelaufen".equals(string)) {
            throw new ConnectException(string);
        }
        return string;
    }

    /**
     * Replaces any cached copy with the same name. Only an application/zip reply is written. Its
     * modification time is set to the server date where the file system allows it.
     */
    public File downloadFile(FileInfo fileInfo) throws IOException {

        // The old copy is deleted first, so a rejected reply leaves no outdated file under that
        // name.
        String fileName = fileInfo.name;
        File file = cacheFile(fileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("File '" + fileName + "' could not be deleted.");
        }

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_DOWNLOAD_FILENAME, fileInfo.name);
        HttpURLConnection con = openConnection(OPER_DOWNLOAD, params);
        try {
            // The match is exact, so a type such as "application/zip; charset=binary" is rejected
            // before any bytes are written.
            if (con.getContentType() == null) {
                throw new IOException("no ContentType");
            } else if (!CONTENT_ZIP.equals(con.getContentType())) {
                throw new IOException("wrong ContentType: " + con.getContentType());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(con.getInputStream(), out);
                con.getInputStream().close();
            }
        } finally {
            con.disconnect();
        }
        // The date comes from the list reply, where filedate seconds were multiplied by 1000.
        file.setLastModified(fileInfo.date.getTime());
        return file;
    }

    /**
     * The separator appended to the base path stops a sibling such as "cache2/x" from passing as
     * inside "cache". A name like "../x" resolves outside the cache directory and throws.
     */
    private File cacheFile(String fileName) throws IOException {
        File base = context.getCacheDir();
        File file = new File(base, fileName);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("File '" + fileName + "' is not inside the cache directory.");
        }
        return file;
    }

    /**
     * Returns true only when the trimmed body is exactly "true". Any other body, and any non-200
     * status, throws ConnectException, so this method never returns false.
     */
    private boolean checkPostResponse(HttpURLConnection con) throws IOException {
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ConnectException(con.getResponseMessage());
        }
        InputStream in = new BufferedInputStream(con.getInputStream());
        String string = IOUtils.toString(in, "UTF-8");
        in.close();
        if (string != null) {
            string = string.trim();
            if ("true".equals(string)) {
                return true;
            }
        }
        throw new ConnectException(string);
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send the raw file bytes as the request body. The
     * stream is closed before the response is read, because checkPostResponse needs the finished
     * request.
     */
    public boolean uploadFile(File file, String uploadFileName) throws IOException, URISyntaxException {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_UPLOAD_FILENAME, uploadFileName);
        HttpURLConnection con = openConnection(OPER_UPLOAD, params);
        try {
            con.setUseCaches(false);
            con.setDoOutput(true);
            try (InputStream in = new FileInputStream(file)) {
                IOUtils.copy(in, con.getOutputStream());
            }
            con.getOutputStream().flush();
            con.getOutputStream().close();
            return checkPostResponse(con);
        } finally {
            con.disconnect();
        }

    }

    public static class FileInfo implements Serializable {
        public final String name;
        public final long size; // in kb
        public final Date date;

        FileInfo(String name, long size, Date date) {
            this.name = name;
            this.size = size;
            this.date = date;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Entries need filename, filesize and filedate. Names ending in "_taskdata.zip" are left out,
     * which are the device's own uploads, and so are names without ".zip". Sizes use integer
     * division, so 2560 becomes 2 and 1023 becomes 0. Dates are given in seconds, and multiplying
     * by 1000 gives milliseconds.
     */
    private List<FileInfo> parseFileList(String json) throws JSONException {
        if (json != null) {
            json = json.trim();
        }
        JSONArray jsonArray = new JSONArray(json);
        List<FileInfo> files = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject job = jsonArray.getJSONObject(i);
            if (job.has("filename") && job.get("filename") != null
                    && job.has("filesize") && job.get("filesize") != null
                    && job.has("filedate") && job.get("filedate") != null
                    && !job.getString("filename").endsWith(TASKDATA_SUFFIX)
                    && job.getString("filename").endsWith(".zip")) {
                files.add(new FileInfo(job.getString("filename"), job.getLong("filesize") / 1024, new Date(job.getLong("filedate") * 1000)));
            }
        }
        return files;
    }

    /**
     * Returns null when no row or more than one row has that name, and sync then treats the file
     * as new.
     */
    private FieldFile getFieldFileByName(String name) {
        List<FieldFile> fieldFiles = App.getSession().getFieldFileDao().queryBuilder().where(FieldFileDao.Properties.FileName.eq(name)).list();
        if (fieldFiles.size() == 1) {
            return fieldFiles.get(0);
        }
        return null;
    }

    /**
     * Writes the status as "<harvest year>_<name>_status.txt" in the cache, using the platform
     * default charset, and uploads it under that same name.
     */
    private void uploadStatus(FieldFile fieldFile) throws IOException, URISyntaxException, SyncException {
        File statusFile = cacheFile(fieldFile.getHarvestYear() + "_" + fieldFile.getName() + "_status.txt");
        FileUtils.writeStringToFile(statusFile, fieldFile.getStatus());
        if (!uploadFile(statusFile, statusFile.getName())) {
            throw new SyncException("upload " + statusFile.getName() + " failed.");
        }
    }

    /**
     * The commit step runs only after a full sync. The status is uploaded before the local row is
     * updated, so if the upload throws, the stored row keeps its old status.
     */
    public boolean sync(boolean commit) throws JSONException, IOException, URISyntaxException, SyncException, ZipException, TransformerException, ParserConfigurationException {
        if (sync()) {
            if (commit) {
                FieldFile fieldFile = App.getDatabaseHelper().getFieldFile();
                fieldFile.setStatus("finished");
                uploadStatus(fieldFile);
                fieldFile.update();
            }
            return true;
        }
        return false;
    }

    private boolean sync() throws SyncException, JSONException, IOException, URISyntaxException, ZipException, TransformerException, ParserConfigurationException {

        // An empty list stops the sync before anything is imported or uploaded.
        List<FileInfo> fileInfoList = getFiles();
        if (fileInfoList.isEmpty()) {
            throw new SyncException(context.getString(R.string.no_files_on_server));
        }

        ImportReader importReader = new ImportReader();
        FieldFile newestFieldFileToImport = null;

        for (FileInfo fileInfo : fileInfoList) {
            FieldFile fieldFile = getFieldFileByName(fileInfo.name);
            // onServer datafile not on device
            if (fieldFile == null) {
                fieldFile = new FieldFile();
                // The server name is read as 7 characters of harvest year, one separator and the
                // name without ".zip". For example, "ABCDEFG_Hof.zip" gives year "ABCDEFG" and
                // name "Hof". Names shorter than 12 characters make substring throw.
                String harvestYear = fileInfo.name.substring(0, 7);
                fieldFile.setName(fileInfo.name.substring(8, fileInfo.name.length() - 4));
                fieldFile.setHarvestYear(harvestYear);
                fieldFile.setFileName(fileInfo.name);
                fieldFile.setFileSize(fileInfo.size); // in kb
                fieldFile.setFileDate(fileInfo.date);
                fieldFile.setStatus("running");

                // The row is stored before download and import, so it exists even if they throw.
                // Its import date stays null until the import succeeded, so a later sync tries
                // again.
                App.getSession().getFieldFileDao().insert(fieldFile);
                if (newestFieldFileToImport == null || newestFieldFileToImport.getFileDate().before(fieldFile.getFileDate())) {
                    newestFieldFileToImport = fieldFile;
                }
                uploadStatus(fieldFile); // "running"
                File downloaded = downloadFile(fileInfo);

                importReader.setFieldFile(fieldFile);
                // When the import fails, the import date stays null, so the next sync takes the
                // else branch and imports the file again.
                if (importReader.importAckerblick(downloaded)) {
                    fieldFile.setImportDate(new Date());
                    fieldFile.update();
                }
                uploadStatus(fieldFile); // "running"

            } else {

                // Only a strictly newer server date, or a file whose import never succeeded, triggers
                // a (re-)import; equal dates are skipped.
                if (fieldFile.getImportDate() == null || fileInfo.date.after(fieldFile.getFileDate())) {
                    fieldFile.setStatus("running");
                    uploadStatus(fieldFile);
                    File downloaded = downloadFile(fileInfo);

                    importReader.setFieldFile(fieldFile);
                    if (importReader.importAckerblick(downloaded)) {
                        // Size and date are taken over only after a successful import, so a failed
                        // one keeps the old date and is retried. Clearing the upload date makes
                        // uploadTaskData send this file's task data later in the same sync.
                        fieldFile.setFileSize(fileInfo.size);
                        fieldFile.setFileDate(fileInfo.date);
                        fieldFile.setImportDate(new Date());
                        fieldFile.setUploadDate(null);
                        fieldFile.update();
                        uploadStatus(fieldFile);
                        // Reloaded only when the re-imported file is the one currently open.
                        if (fieldFile.equals(App.getDatabaseHelper().getFieldFile())) {
                            App.getInstance().loadFieldFile(fieldFile);
                        }
                    }
                }
            }
        }
        // upload data
        for (final FieldFile fieldFile : App.getSession().getFieldFileDao().loadAll()) {
            if (!fieldFile.getId().equals(0L)) {
                uploadTaskData(fieldFile);
            }
        }
        return true;
    }

    /**
     * Uploads when the file was never uploaded or any task is flagged changed. The export is
     * zipped and sent as the file name minus ".zip" plus "_taskdata.zip", for example "X_Hof.zip"
     * becomes "X_Hof_taskdata.zip". parseFileList skips that suffix, so this upload is never
     * imported back.
     */
    private boolean uploadTaskData(final FieldFile fieldFile) throws IOException, ZipException, URISyntaxException, TransformerException, ParserConfigurationException {
        boolean upload = fieldFile.getUploadDate() == null;
        if (!upload) {
            // upload if any task has changed
            for (Task task : fieldFile.getTasks()) {
                upload = upload || task.getChanged();
            }
        }
        if (upload) {
            File exportFile = new ExportWriter(context, fieldFile).exportToFile();
            if (uploadFile(ActivityHelper.zipFiles(context, exportFile), fieldFile.getFileName().substring(0, fieldFile.getFileName().length() - 4) + TASKDATA_SUFFIX)) {
                fieldFile.setUploadDate(new Date());
                // Runs only after the server answered "true". The upload date and the cleared
                // change flags are saved in one transaction, so the row and its tasks agree.
                App.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        fieldFile.update();
                        for (Task task : fieldFile.getTasks()) {
                            task.setChanged(false);
                            task.update();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }
}
