/*
 * Immutable entry for a downloadable map holding title, server file name and byte size; toString
 * supplies the title that lists display.
 */
package de.ralveto.android.core;

public class DownloadItem {
    public final String title;
    public final String filename;
    public final long size;

    DownloadItem(String title, String filename, long size) {
        this.title = title;
        this.filename = filename;
        this.size = size;
    }

    @Override
    public String toString() {
        return title;
    }
}
