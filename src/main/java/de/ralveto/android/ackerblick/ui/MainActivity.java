/*
 * Main screen with a navigation drawer and one container where list, detail, map and task-edit
 * fragments are swapped. Drawer selections clear the back stack and replace the container, while
 * entity, map and edit selections push onto the back stack. Sync runs in a headless SyncFragment
 * found by tag, gated on registration and network. A commit goes through a confirmation dialog
 * whose payload leads back to sync(true). Title and subtitle are only stored and reach the action
 * bar when restoreActionBar runs while the options menu is built.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.Consts;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Customer;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.Farm;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.FieldFileDao;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.helper.SyncFragment;
import de.ralveto.android.core.NetUtils;
import de.ralveto.android.ui.ConfirmDialogFragment;

import java.util.List;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, EntityListFragment.EntityListCallbacks,
        EntityFragment.EntityCallbacks, ConfirmDialogFragment.ConfirmCallback, SyncFragment.SyncCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise a finished registration.
     */
    private static final int REQUEST_REGISTER = 1;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    private CharSequence mSubtitle;
    /**
     * Last selected drawer item, re-selected after a sync or a field-file switch to rebuild the
     * current screen with fresh data.
     */
    private DrawerItem mDrawerItem;
    private ActivityHelper mActivityHelper;
    /**
     * Time of the last back press that showed the exit hint; it starts at construction time.
     */
    private long lastTimeBackPressed = System.currentTimeMillis();
    /**
     * Sync fragment added by sync and removed again in onSyncFinished.
     */
    private SyncFragment mSyncFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mActivityHelper = new ActivityHelper(this);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onNavigationDrawerItemSelected(DrawerItem drawerItem) {
        // A null item means redisplay the current item, as done after a sync or a field-file
        // change.
        if (drawerItem == null) drawerItem = mDrawerItem;
        ActivityHelper.clearBackStack(this);
        mDrawerItem = drawerItem;
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The item places its own fragment into the container within this transaction. setTitle
        // only stores the title for the action bar.
        drawerItem.createFragment(transaction, R.id.container);
        setTitle(drawerItem.getTitle());
        transaction.commit();
        return true;
    }

    @Override
    public void onNavigationInfoDrawerItemClicked(NavigationDrawerFragment.InfoDrawerItem item) {
        // Lists every field file except the one with id 0, newest harvest year first and then by
        // name. The id 0 file is appended last if it exists.
        final List<FieldFile> files = App.getSession().getFieldFileDao().queryBuilder()
                .where(FieldFileDao.Properties.Id.notEq(0L))
                .orderDesc(FieldFileDao.Properties.HarvestYear).orderAsc(FieldFileDao.Properties.Name)
                .list();
        FieldFile demoFile = App.getSession().getFieldFileDao().queryBuilder().where(FieldFileDao.Properties.Id.eq(0L)).unique();
        if (demoFile != null) files.add(demoFile);
        // The chooser opens only with at least two files, e.g. one real file plus the id 0 file; a
        // single file gives no dialog.
        if (files.size() > 1) {
            ArrayAdapter<FieldFile> arrayAdapter = new ArrayAdapter<FieldFile>(this, R.layout.list_item_fieldfile, android.R.id.title,
                    files) {
                @Override
                public long getItemId(int position) {
                    // Uses the database id as the row id, which hasStableIds then declares stable.
                    return getItem(position).getId();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    FieldFile item = getItem(position);
                    // The superclass inflates the row; text1 and text2 are then overwritten with
                    // harvest year and formatted file date.
                    View v = super.getView(position, convertView, parent);
                    TextView text1 = v.findViewById(android.R.id.text1);
                    text1.setText(item.getHarvestYear());
                    TextView text2 = v.findViewById(android.R.id.text2);
                    text2.setText(Consts.DATE_FORMAT.format(item.getFileDate()));
                    return v;
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_select_field_file)
                    .setSingleChoiceItems(arrayAdapter, files.indexOf(App.getDatabaseHelper().getFieldFile()),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After loading the chosen file, re-selecting the drawer item
                                    // rebuilds the screen from the new data and the drawer is
                                    // refreshed.
                                    App.getInstance().loadFieldFile(files.get(which));
                                    dialog.dismiss();
                                    if (mDrawerItem != null) MainActivity.this.onNavigationDrawerItemSelected(mDrawerItem);
                                    mNavigationDrawerFragment.refresh();
                                }
                            })
                    .create()
                    .show();
        }
    }

    @Override
    public void onSync() {
        sync(false);
    }

    @Override
    public void onCommit() {
        // Checked in order: registration, then the id 0 file, which is refused, then a file whose
        // status is "finished". Only when all pass does the confirmation appear, and onConfirm
        // turns it into sync(true).
        if (!new Prefs(this).isRegistered()) {
            ActivityHelper.showToast(this, getString(R.string.not_registered), Toast.LENGTH_LONG);
        } else if (App.getDatabaseHelper().getFieldFile().getId().equals(0L)) {
            ActivityHelper.showToast(this, getString(R.string.demo_commit), Toast.LENGTH_LONG);
        } else if ("finished".equals(App.getDatabaseHelper().getFieldFile().getStatus())) {
            ActivityHelper.showToast(this, getString(R.string.already_committed), Toast.LENGTH_LONG);
        } else {
            mActivityHelper.confirm(R.string.confirm_commit);
        }
    }

    @Override
    public void onRegister() {
        register();
    }

    /**
     * Pushes the stored title and subtitle into the action bar, if one exists.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
            actionBar.setSubtitle(mSubtitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregistered users are sent to registration; a successful registration returns through
     * onActivityResult as a plain sync(false). Looking up the tag first keeps a second sync from
     * starting while one is still attached.
     */
    private void sync(boolean commit) {
        if (new Prefs(this).isRegistered()) {
            if (NetUtils.isNetworkAvailable(this)) {
                FragmentManager fm = getSupportFragmentManager();
                mSyncFragment = (SyncFragment) fm.findFragmentByTag(SyncFragment.TAG);
                if (mSyncFragment == null) {
                    mSyncFragment = SyncFragment.newInstance(commit);
                    // commitAllowingStateLoss keeps the add from throwing when it runs after state
                    // was saved, e.g. from onActivityResult.
                    fm.beginTransaction().add(mSyncFragment, SyncFragment.TAG).commitAllowingStateLoss();
                }
            } else {
                ActivityHelper.showToast(this, getString(R.string.offline), Toast.LENGTH_LONG);
            }
        } else {
            register();
        }
    }

    private void register() {
        startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful registration refreshes the drawer and starts a sync. Other results go
        // to the superclass.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            mNavigationDrawerFragment.refresh();
            sync(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public <T extends Entity> void onEntitySelected(T entity) {
        // Maps the entity's runtime type to its detail fragment. Null entities and unmatched types
        // do nothing.
        if (entity != null) {
            Fragment fragment = null;
            if (entity instanceof PartField)
                fragment = new PartFieldFragment();
            else if (entity instanceof Task)
                fragment = new TaskFragment();
            else if (entity instanceof Worker)
                fragment = new WorkerFragment();
            else if (entity instanceof Product)
                fragment = new ProductFragment();
            else if (entity instanceof Farm)
                fragment = new FarmFragment();
            else if (entity instanceof Customer)
                fragment = new CustomerFragment();
            else if (entity instanceof Device)
                fragment = new DeviceFragment();

            if (fragment != null) {
                Bundle b = new Bundle();
                b.putLong(EntityFragment.ARG_ID, entity.getId());
                fragment.setArguments(b);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                // The back stack entry is named from class and id, e.g. "Task42".
                transaction.addToBackStack(entity.getClass().getSimpleName() + entity.getId());
                transaction.commit();
            }
        }
    }

    @Override
    public boolean isDrawerOpen() {
        // Null check for calls that arrive before onCreate has found the drawer fragment.
        return mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. With an empty back stack, leaving needs two presses
        // within 1000 ms: at 5000 and 5600 ms the gap of 600 closes the app, but at 5000 and 6500
        // ms the gap of 1500 only shows the hint again.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                long now = System.currentTimeMillis();
                if (now - lastTimeBackPressed > 1000) {
                    ActivityHelper.showToast(this, getString(R.string.confirm_exit), Toast.LENGTH_SHORT);
                    lastTimeBackPressed = now;
                    return;
                } else {
                    App.getInstance().close();
                }
            }
            // Hides the exit hint so it does not linger after popping or leaving.
            ActivityHelper.cancelToast();
            super.onBackPressed();
        }
    }

    @Override
    public void onMapSelected(PartField partField) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        // Passes the part field's id to the map fragment under the same ARG_ID key as the detail
        // fragments.
        b.putLong(EntityFragment.ARG_ID, partField.getId());
        MapFragment fragment = new MapFragment();
        fragment.setArguments(b);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack("map");
        ft.commit();
    }

    @Override
    public <T extends Entity> void onEntityEdit(T entity) {
        // Only tasks can be edited. A new task has a null id, so no ARG_ID is put, the entry is
        // named "edit-null" and the new-task title is used.
        if (entity instanceof Task) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle b = new Bundle();
            if (entity.getId() != null) b.putLong(EntityFragment.ARG_ID, entity.getId());
            TaskEditFragment fragment = new TaskEditFragment();
            fragment.setArguments(b);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack("edit-" + entity.getId());
            ft.commit();
            if (entity.getId() == null)
                setTitle(R.string.action_new_task);
            else
                setTitle(R.string.action_edit_task);
            setSubtitle(entity.toString());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stores the title; restoreActionBar applies it.
        mTitle = title;
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
    }

    @Override
    public void onConfirm(Intent payload) {
        // Only a confirmation whose action equals the commit confirmation text starts a committing
        // sync.
        if (payload != null && getString(R.string.confirm_commit).equals(payload.getAction())) {
            sync(true);
        }
    }

    @Override
    public void onCancel(Intent payload) {

    }

    @Override
    public void onSyncFinished(Object result) {
        // An exception is logged and shown. True reloads the current screen and shows a success
        // toast, and any other result is ignored.
        if (result instanceof Exception) {
            Log.e(TAG, "sync failed", (Exception) result);
            ActivityHelper.showError(this, (Exception) result, false, false);
        } else if (result instanceof Boolean && (Boolean) result) {
            if (mDrawerItem != null) onNavigationDrawerItemSelected(mDrawerItem);
            ActivityHelper.showToast(this, getString(R.string.sync_successful), Toast.LENGTH_LONG);
        }
        // Removing the fragment lets the next sync's tag lookup come back empty, so a new sync can
        // start.
        getSupportFragmentManager().beginTransaction().remove(mSyncFragment).commit();
    }
}
