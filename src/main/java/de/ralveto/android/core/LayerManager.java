/*
 * Locates offline map files on the device and queues map downloads through the system
 * DownloadManager. Downloads go to a temporary name with a .download suffix in the app's external
 * maps folder, and the enqueue id is stored in Prefs under the map file name. getMapFiles gathers
 * .map files by walking the app folder recursively and then scanning a few fixed folders under the
 * external storage root without descending.
 */
package de.ralveto.android.core;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayerManager {

    /**
     * Accepts plain files whose path ends in .map; directories with that suffix are excluded.
     */
    private static final FileFilter fileFilter = new FileFilter() {
        public boolean accept(File file) {
            return file.isFile()
                    && file.toString().endsWith(MAP_FILE_EXTENSION);
        }
    };

    private static final FileFilter dirFilter = new FileFilter() {
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    public static final String DOWNLOAD_EXTENSION = ".download";
    public static final String MAP_FOLDER = "maps";
    public static final String MAP_FILE_EXTENSION = ".map";

    private final Context context;

    /**
     * App-specific external folder for maps; getExternalFilesDir gives null when external storage
     * is unavailable, which getMapFiles checks.
     */
    private final File mapDir;

    /**
     * Checks only the app's own map folder, so a file with the same name in the extra folders
     * scanned by getMapFiles does not count.
     */
    public boolean mapFileExists(DownloadItem downloadItem) {
        return new File(mapDir, downloadItem.filename).exists();
    }

    public LayerManager(Context context) {
        this.context = context;
        mapDir = context.getExternalFilesDir(MAP_FOLDER);
    }

    /**
     * Downloads the map with the given file name from the map server to the target folder
     *
     * @param title       Title
     * @param mapFileName Map file name on the server
     * @return download id of DownloadManager or -1 if download could not be started
     */
    public long downloadMap(String title, String mapFileName) {
        File baseFolder = context.getExternalFilesDir(MAP_FOLDER);

        File target = new File(baseFolder, mapFileName);
        String tempFileName = mapFileName + DOWNLOAD_EXTENSION;
        File tempTarget = new File(baseFolder, tempFileName);
        // Rejects server names that resolve outside the folder, e.g. a file name of ../x.map,
        // before anything is created or queued.
        if (!isInsideFolder(baseFolder, target) || !isInsideFolder(baseFolder, tempTarget)) {
            return -1;
        }
        if (target.exists()) {
            ActivityHelper.showToast(context, context.getString(R.string.map_already_exists, mapFileName), Toast.LENGTH_LONG);
            return -1;
        }
        // A leftover temp file is taken as a running download, so the same map cannot be queued
        // twice while its temp file exists.
        if (tempTarget.exists()) {
            ActivityHelper.showToast(context, context.getString(R.string.download_running), Toast.LENGTH_LONG);
            return -1;
        }

        // Same base URL as the index in DownloadMapFragment, so an index href maps directly onto
        // this download URL.
        final String url = System.getProperty("ackerblick.map.url", "https://maps.mapservice.example/mapsforge/") + mapFileName;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(mapFileName);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // The manager writes to the temporary name, which is what the existence check above looks
        // for.
        request.setDestinationInExternalFilesDir(context, MAP_FOLDER, tempFileName);

        if (!tempTarget.getParentFile().exists()) {
            tempTarget.getParentFile().mkdirs();
        }

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);

        Prefs prefs = new Prefs(context);
        // Keyed by the map file name, which findDownload reads back through Prefs.getDownloadId.
        prefs.setDownloadId(mapFileName, downloadId);

        return downloadId;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve .. and symbolic links; the separator suffix stops a sibling
            // such as maps2 from matching the prefix of maps.
            String base = (folder != null ? folder : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean findDownload(String url) {
        Prefs prefs = new Prefs(context);
        final long downloadId = prefs.getDownloadId(url);
        // With no stored id (zero or negative) this returns true without querying the manager.
        if (downloadId <= 0) {
            return true;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = manager.query(query);

        if (c.moveToFirst()) {
            c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        }

        return false;
    }

    public List<File> getMapFiles() {
        List<File> extraFolders = new ArrayList<>();

        for (String path : MAP_FOLDERS) {
            // Extra folders are only considered while external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File folder = new File(Environment.getExternalStorageDirectory(),
                        path);
                if (folder.exists()) {
                    extraFolders.add(folder);
                }
            }
        }

        List<File> foundMapFiles = new ArrayList<>();
        if (mapDir != null && mapDir.exists()) {
            extractMapFiles(foundMapFiles, mapDir);
        }
        // Unlike the app folder, these are scanned one level deep only; the app folder's files
        // come first in the result.
        for (File folder : extraFolders) {
            File[] mapFiles = folder.listFiles(fileFilter);
            if (mapFiles != null && mapFiles.length > 0) {
                Collections.addAll(foundMapFiles, folder.listFiles(fileFilter));
            }
        }

        return foundMapFiles;
    }

    /**
     * Depth-first: each folder adds its own .map files, then recurses into its subdirectories; an
     * empty directory array ends the recursion.
     */
    private void extractMapFiles(List<File> resultList, File... files) {
        if (files != null && files.length > 0) {
            for (File file : files) {
                Collections.addAll(resultList, file.listFiles(fileFilter));
                extractMapFiles(resultList, file.listFiles(dirFilter));
            }
        }
    }

    /**
     * Resolved against the external storage root; "/" stands for the root itself.
     */
    private static final String[] MAP_FOLDERS = {
            "/",
            "DiGIS",
            MAP_FOLDER
    };

}
