/*
 * Checked exception with a message, thrown by sync steps that fail.
 */
package de.ralveto.android.ackerblick.helper;

public class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }
}
