/*
 * Abstract base for the app's stored entities. It declares the id, xmlId, edit time, edit user and
 * changed-flag accessors that each subclass must provide. modify stamps the change metadata, and
 * dump reports every public getter through reflection. An in-memory checked flag is added, and
 * toString and compareTo order entities by class name and xmlId.
 */
package de.ralveto.android.ackerblick.dao;

import android.view.ViewGroup;

import de.ralveto.android.ackerblick.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/** Base entity. Has an id and xmlId in pair with editTime and editUser properties. */
public abstract class Entity<T extends Entity> implements Comparable<T> {
    
    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract String getXmlId();

    public abstract void setXmlId(String xmlId);

    public abstract Date getEditTime();

    public abstract void setEditTime(Date editTime);

    public abstract String getEditUser();

    public abstract void setEditUser(String editUser);

    public abstract boolean getChanged();

    public abstract void setChanged(boolean changed);

    /** Sets changed, editTime and editUser properties */
    public void modify() {
        // The changed flag, the current time and the editing user are always set together in one
        // call.
        setChanged(true);
        setEditTime(new Date());
        // editUser takes whatever App.getInstance().getDeviceId_2() returns at the time of the
        // call.
        setEditUser(App.getInstance().getDeviceId_2());
    }

    /**
     * Held only in memory; no DAO binds or reads this field.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Dumps all 'get' properties into String */
    public String dump() {
        return dump(null);
    }

    public interface EntityDumpListener {
        ViewGroup onProperty(String property, Object value);
    }

    public String dump(EntityDumpListener dumpListener) {
        StringBuilder result = new StringBuilder();
        // getMethods also returns inherited public getters, so getClass produces a "Class=..."
        // line, and getChanged always appears because its boxed value is never null.
        for (Method m : this.getClass().getMethods()) {
            if (m.getName().startsWith("get")) {
                try {
                    Object value = m.invoke(this);
                    if (value != null) {
                        String property = m.getName().substring(3);
                        // Each non-null getter adds a line such as "XmlId=abc" for getXmlId
                        // returning "abc".
                        result.append(property).append("=").append(value).append("\n");
                        if (dumpListener != null) {
                            // The ViewGroup returned by the listener is not used here.
                            dumpListener.onProperty(property, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    @Override
    public String toString() {
        // For example, a FieldFile with xmlId "abc" prints "FieldFile (abc)", and one with a null
        // xmlId prints "FieldFile (null)".
        return getClass().getSimpleName() + " (" + getXmlId() + ")";
    }

    @Override
    public int compareTo(T another) {
        // Compares toString case-insensitively, so entities sort by class name first and then by
        // xmlId.
        return toString().compareToIgnoreCase(another.toString());
    }
}
