package de.ralveto.android.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a progress dialog with title and message while doInBackground runs, then dismisses it and
 * hands the result to onResult on the UI thread.
 */
public abstract class ProgressTask<T> extends AsyncTask<Void, Void, T> {

    private final ProgressDialog mDialog;

    public ProgressTask(Context context, int titleRes, int messageRes) {
        mDialog = new ProgressDialog(context);
        mDialog.setTitle(titleRes);
        mDialog.setMessage(context.getString(messageRes));
        mDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        mDialog.show();
    }

    @Override
    protected void onPostExecute(T result) {
        if (mDialog.isShowing()) mDialog.dismiss();
        onResult(result);
    }

    protected abstract void onResult(T result);
}
