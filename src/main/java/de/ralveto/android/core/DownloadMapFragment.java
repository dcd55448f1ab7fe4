/*
 * Shows a dialog listing map files from the server's JSON index that are not yet stored locally,
 * and starts a download for the one tapped. onCreate builds the adapter with a placeholder row,
 * and onCreateDialog binds it to the list. Showing the dialog launches a background fetch that
 * replaces the adapter contents. A tap checks for Wi-Fi, skips rows with no positive size, asks
 * for confirmation and then hands title and file name to LayerManager.downloadMap.
 */
package de.ralveto.android.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.ActivityHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadMapFragment extends DialogFragment {

    public static final String TAG = DownloadMapFragment.class.getSimpleName();

    /**
     * Created in onCreate, which runs before onCreateDialog, so it exists when the dialog binds
     * it; onPostExecute refills it on the main thread.
     */
    private ArrayAdapter<DownloadItem> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Matches the Wi-Fi-only download request built in LayerManager; without Wi-Fi the
                // user gets a toast instead of a confirmation.
                if (!NetUtils.isNetworkAvailable(getActivity(), ConnectivityManager.TYPE_WIFI)) {
                    ActivityHelper.showToast(getActivity(), getString(R.string.no_wifi_no_download), Toast.LENGTH_LONG);
                    return;
                }

                final DownloadItem downloadItem = adapter.getItem(which);
                // Placeholder and error rows carry size 0, so this guard makes them inert; an
                // index entry with size 0 is likewise not downloadable.
                if (downloadItem.size <= 0) {
                    return;
                }

                ActivityHelper helper = new ActivityHelper(getActivity());
                helper.confirm(getString(R.string.confirm_download, downloadItem.title), new Runnable() {
                    @Override
                    public void run() {
                        new LayerManager(adapter.getContext()).downloadMap(downloadItem.title, downloadItem.filename);
                    }
                });
            }
        };

        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_download_map)
                .setNegativeButton(android.R.string.cancel, null)
                .setAdapter(adapter, dialogListener)
                .create();

        // The index is fetched each time the dialog is shown, so reopening it refreshes the list.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                downloadFileList();
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two-line rows: text1 holds toString (the title) and text2 the readable size, e.g.
        // 5,000,000 bytes shows as 4 MB because commons-io rounds down to whole units.
        adapter = new ArrayAdapter<DownloadItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView view = result.findViewById(android.R.id.text2);
                if (getItem(position).size > 0) {
                    view.setText(FileUtils.byteCountToDisplaySize(getItem(position).size));
                } else {
                    // Cleared explicitly because a recycled row view would otherwise keep the
                    // previous item's size text.
                    view.setText(null);
                }
                return result;
            }
        };
        // Placeholder shown until onPostExecute clears the adapter; its size of 0 makes it
        // non-clickable.
        adapter.add(new DownloadItem("lade Eintr\u00e4ge...", null, 0));
    }

    private void downloadFileList() {
        AsyncTask<String, Integer, List<DownloadItem>> downloadFileTask = new AsyncTask<String, Integer, List<DownloadItem>>() {

            @Override
            protected List<DownloadItem> doInBackground(String... args) {
                List<DownloadItem> list = new ArrayList<>();
                try {
                    ByteArrayOutputStream baos = NetUtils.download(args[0]);
                    String json = new String(baos.toByteArray());
                    JSONArray jArray = new JSONArray(json);

                    LayerManager layerManager = new LayerManager(getActivity());

                    // Each entry needs title, href and size; a missing key throws JSONException
                    // and aborts the whole list, leaving only the error row. Entries whose file
                    // already exists in the map folder are left out.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        DownloadItem item = new DownloadItem(
                                jObject.getString("title"),
                                jObject.getString("href"),
                                jObject.getLong("size"));
                        if (!layerManager.mapFileExists(item)) {
                            list.add(item);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadFileList", e);
                    // On any failure the list holds one row showing the exception text, with size
                    // 0 so tapping it does nothing.
                    list.add(new DownloadItem(e.toString(), null, 0));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<DownloadItem> result) {
                // Clearing first removes the placeholder; an empty result leaves an empty list.
                adapter.clear();
                if (result != null && result.size() > 0) {
                    for (DownloadItem file : result) {
                        adapter.add(file);
                    }
                }
            }
        };

        // The hrefs in this index are appended to the same server base in
        // LayerManager.downloadMap. The system property ackerblick.map.url replaces that base.
        String jsonUrl = System.getProperty("ackerblick.map.url", "https://maps.mapservice.example/mapsforge/") + "index.json";

        downloadFileTask.execute(jsonUrl);
    }
}
