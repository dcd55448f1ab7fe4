/*
 * Before each options-menu preparation, passes the menu to ColorUtils.tintMenu with the
 * action_item_color state list, then lets the default preparation decide the return value.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.ColorUtils;

public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ColorUtils.tintMenu(menu, ContextCompat.getColorStateList(this, R.color.action_item_color));
        return super.onPrepareOptionsMenu(menu);
    }
}
