/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package de.ralveto.android.ackerblick.dao;

public class EntityNotFoundException extends Exception {
    public EntityNotFoundException(String message) {
        super(message);
    }
}
