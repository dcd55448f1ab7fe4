/*
 * Hosts a preference screen inside SettingsFragment. The fragment fills read-only summaries from
 * SharedPreferences and lets the user send the device id through a share chooser. It can delete
 * all stored field files after a confirmation dialog. It builds the map-file list from an online
 * entry plus local map files, and it gates map choice and map download on registration and Wi-Fi.
 * The shared valueToSummaryListener keeps the map list's summary showing the label of the selected
 * value.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.BuildConfig;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.core.DownloadMapFragment;
import de.ralveto.android.core.LayerManager;
import de.ralveto.android.core.NetUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener valueToSummaryListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // A null value leaves the current summary unchanged, and returning true always
                    // lets the new value be saved.
                    if (value != null) {
                        if (preference instanceof ListPreference) {
                            // For list preferences, look up the correct display value in
                            // the preference's 'entries' list.
                            ListPreference listPreference = (ListPreference) preference;
                            // Entry values and entries are parallel arrays, so the index of the
                            // stored value picks its display label. For example, the absolute path
                            // of the second map file gives index 2 and its file name; a value not
                            // found gives -1 and clears the summary.
                            int index = Arrays.asList(listPreference.getEntryValues()).indexOf(value);

                            // Set the summary to reflect the new value.
                            if (index >= 0 && index < listPreference.getEntries().length) {
                                preference.setSummary(listPreference.getEntries()[index]);
                            } else {
                                preference.setSummary(null);
                            }
                        } else {
                            // For all other preferences, set the summary to the value's
                            // simple string representation.
                            preference.setSummary(value.toString());
                        }
                    }
                    return true;
                }
            };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_settings);
        // The fragment replaces android.R.id.content, so it fills the whole content area over the
        // layout set just before.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @SuppressWarnings("deprecation")
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.prefs);
        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Summaries and the map list are rebuilt each time the fragment's view is created, so
            // they reflect the stored values at that moment.
            updateSettings();

        }

        @SuppressWarnings("deprecation")
        private void updateSettings() {

            final PreferenceManager manager = getPreferenceManager();
            Preference preference;

            preference = manager.findPreference(Prefs.KEY_PREF_DEVICE_ID);
            // Shows the stored string, or no summary if the key is unset.
            preference.setSummary(manager.getSharedPreferences().getString(Prefs.KEY_PREF_DEVICE_ID, null));
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(final Preference p) {

                    // Opens a chooser for a plain-text send intent. The subject includes the user
                    // id and the body is the device id.
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Neue Ger\u00e4te-ID f\u00fcr " + App.getInstance().getUserId_2());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, App.getInstance().getDeviceId_2());
                    startActivity(Intent.createChooser(sendIntent, "Sende Ger\u00e4te-ID..."));
                    return true;

                }
            });

            preference = manager.findPreference(Prefs.KEY_PREF_USER_ID);
            preference.setSummary(manager.getSharedPreferences().getString(Prefs.KEY_PREF_USER_ID, null));

            preference = manager.findPreference("pref_delete_field_files");
            // Whether field files exist is decided once per updateSettings. After deleteAll the
            // item stays clickable until the view is rebuilt.
            if (App.getSession().getFieldFileDao().loadAll().size() > 0) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference p) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_menu_delete)
                                .setTitle(R.string.delete_field_files)
                                .setMessage(R.string.summary_delete_field_files)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // Runs only when OK is pressed; the null cancel listener
                                        // just dismisses the dialog.
                                        App.getDatabaseHelper().deleteAll();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null);
                        builder.create().show();
                        return true;
                    }
                });
            } else {
                preference.setEnabled(false);
            }

            preference = manager.findPreference(Prefs.KEY_PREF_DEVICE_NAME);
            preference.setSummary(manager.getSharedPreferences().getString(Prefs.KEY_PREF_DEVICE_NAME, null));

            preference = manager.findPreference("version");
            preference.setSummary(BuildConfig.VERSION_NAME_FULL);

            // Read once and captured by the download click listener below, so a registration
            // change takes effect only when the view is rebuilt.
            final boolean isRegistered = new Prefs(getActivity()).isRegistered();

            ListPreference listPreference = manager.findPreference(Prefs.KEY_PREF_MAP_FILE);
            List<File> files = new LayerManager(getActivity()).getMapFiles();
            // Both arrays get one extra slot for the online map at index 0. With 2 local files
            // there are 3 entries, "Mapnik (online)" and the two file names, matched by the values
            // "Mapnik" and the two absolute paths.
            CharSequence[] entries = new CharSequence[files.size() + 1]; // see below for entries[0]
            CharSequence[] values = new CharSequence[files.size() + 1];  // see below for values[0]
            entries[0] = "Mapnik (online)";
            values[0] = "Mapnik";
            for (int i=0; i<files.size(); i++) {
                entries[i+1] = files.get(i).getName();
                values[i+1] = files.get(i).getAbsolutePath();
            }

            // The entries must be set before the summary is initialised below, or the index lookup
            // would not find the new labels.
            listPreference.setEntries(entries);
            listPreference.setEntryValues(values);

            listPreference.setOnPreferenceChangeListener(valueToSummaryListener);
            // Called directly to show the summary for the current stored value; if getValue
            // returns null the summary is left as it is.
            valueToSummaryListener.onPreferenceChange(listPreference, listPreference.getValue());
            // Unregistered devices can see the map choice but cannot change it.
            listPreference.setEnabled(isRegistered);

            preference = manager.findPreference("pref_map_download");
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    // Downloads need registration, then a Wi-Fi connection specifically; only when
                    // both hold is the download dialog shown.
                    if (!isRegistered) {
                        ActivityHelper.showToast(getActivity(), getString(R.string.not_registered), Toast.LENGTH_LONG);
                    } else {
                        if (!NetUtils.isNetworkAvailable(getActivity(), ConnectivityManager.TYPE_WIFI)) {
                            ActivityHelper.showToast(getActivity(), getString(R.string.no_wifi_no_download), Toast.LENGTH_LONG);
                        } else {
                            DownloadMapFragment downloadMapFragment = new DownloadMapFragment();
                            downloadMapFragment.show(getFragmentManager(), DownloadMapFragment.TAG);
                        }
                    }
                    // Returning false leaves the click unmarked as handled, so the preference's
                    // default click handling still runs.
                    return false;
                }
            });

            CheckBoxPreference label = manager.findPreference(Prefs.KEY_PREF_MAP_LABEL);
            label.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A CheckBoxPreference delivers a Boolean. The redraw makes the label change
                    // visible at once, and returning true persists the new state.
                    App.getInstance().getPartFieldLayer().setShowLabels((Boolean)newValue);
                    App.getInstance().getPartFieldLayer().requestRedraw();
                    return true;
                }
            });
        }
    }
}
