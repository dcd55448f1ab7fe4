/*
 * Headless retained fragment that runs one sync when it is created and reports the outcome to its
 * host activity. newInstance puts the commit flag into the arguments, and onCreate reads it back
 * to start the background task. onAttach and onDetach set and clear the callback, so the result
 * reaches whichever activity is attached at the end, or nobody. The result handed over is Boolean
 * true or false, or the exception that the sync threw.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;

import androidx.fragment.app.Fragment;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.tasks.ProgressTask;

public class SyncFragment extends Fragment {

    public final static String TAG = SyncFragment.class.getSimpleName();
    private static final String EXTRA = TAG + ".EXTRA";
    public static final String EXTRA_COMMIT = EXTRA + ".COMMIT";

    private SyncCallbacks mCallbacks;

    public interface SyncCallbacks {
        void onSyncFinished(Object object);
    }

    public static SyncFragment newInstance(boolean commit) {
        SyncFragment fragment = new SyncFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_COMMIT, commit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SyncCallbacks; any other host makes this cast throw
        // ClassCastException.
        mCallbacks = (SyncCallbacks)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not created again when its activity is recreated, so this sync
        // starts only once per fragment.
        setRetainInstance(true);
        // Arguments exist only when the fragment was built with newInstance.
        new SyncTask(getArguments().getBoolean(EXTRA_COMMIT)).execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    private class SyncTask extends ProgressTask<Object> {

        private final boolean commit;

        SyncTask(boolean commit) {
            super(getActivity(), R.string.action_sync, R.string.please_wait);
            this.commit = commit;
        }

        @Override
        protected Object doInBackground(Void... params) {

            // Blocks until the debugger has attached, so breakpoints in this background work are
            // hit.
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }

            try {
                // Exceptions are returned rather than thrown, so onResult can hand them to the
                // host like any other result.
                if (new SyncHelper(getActivity()).sync(commit)) {
                    // reload data
                    App.getInstance().loadFieldFile(App.getDatabaseHelper().getFieldFile());
                    return true;
                }
            } catch (Exception e) {
                return e;
            }
            return false;
        }

        @Override
        protected void onResult(Object result) {
            // Detached (the host left), there is no one to tell.
            if (mCallbacks != null) mCallbacks.onSyncFinished(result);
        }
    }


}
