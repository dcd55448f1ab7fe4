/*
 * Startup screen that creates the app session off the main thread, then opens the main screen.
 * onCreate starts loader 0, SessionLoader runs createSession in the background, and onLoadFinished
 * starts MainActivity and finishes. The launcher therefore never stays on the back stack.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;

public class LauncherActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // initLoader reuses an existing loader with id 0 across configuration changes, so rotating
        // the screen does not create the session twice.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, @Nullable Bundle args) {
        return new SessionLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean data) {
        // loadInBackground returns true whenever createSession returns, so in that case the main
        // screen opens. finish runs in every case.
        if (data) startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
        finish();
    }

    public static class SessionLoader extends AsyncTaskLoader<Boolean> {

        public SessionLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // AsyncTaskLoader does not load by itself when started; without forceLoad,
            // loadInBackground would never run and the launcher would hang.
            forceLoad();
        }

        @Override
        public Boolean loadInBackground() {
            App.getInstance().createSession();
            return true;
        }
    }
}
