/*
 * Wraps the app's default SharedPreferences in typed getters and setters for map position, account
 * data, device identity, registration state, per-class sort choices, the current field file, the
 * map file and per-file download ids. Each setter writes with apply(), so a read right after a
 * write in the same process sees the new value while the disk write may still be pending. Unset
 * values fall back to fixed defaults: null for most strings, "" for the map file name, -1 for ids,
 * false for registration and 0 for status.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    /**
     * No method of this class reads these three map keys, so callers pass them to the preferences
     * themselves.
     */
    public static final String MAP_ZOOM = "zoom";
    public static final String MAP_LATITUDE = "latitude";
    public static final String MAP_LONGITUDE = "longitude";
    public static final String KEY_PREF_USER_ID = "pref_user_id";
    public static final String KEY_PREF_PASSWORD = "pref_password";
    public static final String KEY_PREF_DEVICE_NAME = "pref_device_name";
    private static final String KEY_PREF_REGISTERED = "pref_registered";
    private static final String KEY_PREF_STATUS = "pref_status";
    public static final String KEY_PREF_DEVICE_ID = "pref_device_id";
    public static final String CURRENT_FIELD_FILE = "pref_field_file_id";
    public static final String KEY_PREF_MAP_FILE = "pref_map_file";
    /**
     * Used as a prefix: the file name is appended, so each file gets its own entry, for example
     * "pref_download_id_" + "a.zip".
     */
    private static final String KEY_PREF_DOWNLOAD_ID = "pref_download_id_";
    private static final String PREF_KEY_SORT = "pref_sort_";
    public static final String KEY_PREF_MAP_LABEL = "pref_map_label";

    public static final String COMPANY_NAME = "Musterfirma AG";

    private final SharedPreferences prefs;

    /**
     * Every instance reads and writes the same default preferences file of the application.
     */
    public Prefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCurrentFieldFile(long id) {
        prefs.edit().putLong(CURRENT_FIELD_FILE, id).apply();
    }

    public long getCurrentFieldFile() {
        return prefs.getLong(CURRENT_FIELD_FILE, -1);
    }

    public String getUserId() {
        return prefs.getString(KEY_PREF_USER_ID, null);
    }

    public String getPassword() {
        return prefs.getString(KEY_PREF_PASSWORD, null);
    }

    public void setUserId(String pref) {
        prefs.edit().putString(KEY_PREF_USER_ID, pref).apply();
    }

    public void setPassword(String pref) {
        prefs.edit().putString(KEY_PREF_PASSWORD, pref).apply();
    }

    public void setDeviceName(String pref) {
        prefs.edit().putString(KEY_PREF_DEVICE_NAME, pref).apply();
    }

    public String getDeviceName() {
        return prefs.getString(KEY_PREF_DEVICE_NAME, null);
    }

    public void setRegistered(boolean pref) {
        prefs.edit().putBoolean(KEY_PREF_REGISTERED, pref).apply();
    }

    public boolean isRegistered() {
        return prefs.getBoolean(KEY_PREF_REGISTERED, false);
    }

    public int getStatus() {
        return prefs.getInt(KEY_PREF_STATUS, 0);
    }

    public void setStatus(int status) {
        prefs.edit().putInt(KEY_PREF_STATUS, status).apply();
    }

    /**
     * There is one key per class simple name, e.g. "pref_sort_" + "Foo", so classes with the same
     * simple name share a sort setting. Returns the given default sort id when unset.
     */
    public int getSort(Class<?> clazz, int defaultSortId) {
        return prefs.getInt(PREF_KEY_SORT + clazz.getSimpleName(), defaultSortId);
    }

    public void setSort(Class<?> clazz, int sortId) {
        prefs.edit().putInt(PREF_KEY_SORT + clazz.getSimpleName(), sortId).apply();
    }

    public void setDeviceId(String pref) {
        prefs.edit().putString(KEY_PREF_DEVICE_ID, pref).apply();
    }

    public String getDeviceId() {
        return prefs.getString(KEY_PREF_DEVICE_ID, null);
    }

    /**
     * Returns "" rather than null when unset, so callers test for emptiness, not null.
     */
    public String getMapFileName() {
        return prefs.getString(KEY_PREF_MAP_FILE, "");
    }

    public void setMapFileName(String mapfile) {
        prefs.edit().putString(KEY_PREF_MAP_FILE, mapfile).apply();
    }

    /**
     * A stored id is kept until it is overwritten; getDownloadId returns -1 when no id was ever
     * stored for that name.
     */
    public void setDownloadId(String fileName, long downloadId) {
        prefs.edit().putLong(KEY_PREF_DOWNLOAD_ID + fileName, downloadId).apply();
    }

    public long getDownloadId(String fileName) {
        return prefs.getLong(KEY_PREF_DOWNLOAD_ID + fileName, -1);
    }

}
