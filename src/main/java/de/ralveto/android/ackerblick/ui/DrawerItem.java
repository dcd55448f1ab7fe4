/*
 * Navigation drawer entry that holds a title, an icon resource and the fragment class to show.
 * createView inflates a checked text row with the title and the icon on its left. createFragment
 * puts a fresh instance of the class into the caller's transaction as a replacement in the given
 * container.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.ralveto.android.ackerblick.R;

public class DrawerItem {
    private String title;
    public final Class<? extends Fragment> fragmentClass;
    public final int iconId;

    DrawerItem(String title, Class<? extends Fragment> fragmentClass, int iconId) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Does nothing when no fragment class is set. The class needs a public no-argument
     * constructor, and any instantiation failure is rethrown unchecked.
     */
    public void createFragment(FragmentTransaction fragmentTransaction, int containerId) {
        if (fragmentClass != null) {
            try {
                fragmentTransaction.replace(containerId, fragmentClass.newInstance());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Inflates without attaching to the container, so the caller decides where the row goes.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        CheckedTextView view = (CheckedTextView) inflater.inflate(R.layout.view_drawer_item, container, false);
        view.setText(getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return view;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }
}
