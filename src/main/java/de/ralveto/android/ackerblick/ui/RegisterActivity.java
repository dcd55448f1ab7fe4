/*
 * Shows a registration form for user id, password and device name, unless Prefs already marks the
 * device as registered. In that case it creates the app session in the background and goes
 * straight to MainActivity. Otherwise attemptRegister validates the trimmed input and checks the
 * network, then starts UserRegisterTask. That task stores the values in Prefs, writes the device
 * name to a file and uploads it through SyncHelper, and it sets the registered flag only if the
 * upload succeeds. mAuthTask is the shared state that keeps more than one attempt from running,
 * and showProgress swaps the form for the spinner while work is pending.
 */
package de.ralveto.android.ackerblick.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.helper.SyncHelper;
import de.ralveto.android.core.NetUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * A registration screen that offers registration via user id, password and device name.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Keep track of the registration task to ensure only one runs at a time.
     */
    private UserRegisterTask mAuthTask = null;
    /**
     * Created in onCreate, then read to prefill the form and written by UserRegisterTask from its
     * background thread.
     */
    private Prefs mPrefs;
    @BindView(R.id.register_progress) ProgressBar mRegisterProgressView;
    @BindView(R.id.userId) EditText mUserIdView;
    @BindView(R.id.password) EditText mPasswordView;
    @BindView(R.id.device_name) EditText mDeviceNameView;
    @BindView(R.id.register_button) Button mRegisterButton;
    @BindView(R.id.register_form) ScrollView mRegisterForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        mPrefs = new Prefs(this);
        // A registered device skips all form setup; startMainActivity finishes this activity once
        // the session exists, so returning early here leaves the listeners unset.
        if (mPrefs.isRegistered()) {
            startMainActivity();
            return;
        }
        setTitle(R.string.title_activity_register);

        // Set up the registration form.
        mDeviceNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles the IME action whose id is R.id.register, and IME_NULL, which a hardware
                // Enter key sends. Returning true consumes the event; any other action returns
                // false and gets default handling.
                if (id == R.id.register || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });

        Button mRegisterButton = (Button) findViewById(R.id.register_button);
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        // The task writes these Prefs before uploading, so after a failed attempt the form reopens
        // with the last entered values.
        mUserIdView.setText(mPrefs.getUserId());
        mPasswordView.setText(mPrefs.getPassword());
        mDeviceNameView.setText(mPrefs.getDeviceName());
    }

    private void startMainActivity() {
        // The spinner stays up while createSession runs off the main thread. onPostExecute runs on
        // the UI thread, starts MainActivity and finishes this screen, so Back does not return to
        // registration.
        showProgress(true);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                App.getInstance().createSession();
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }.execute();
    }


    /**
     * Attempts to register the account specified by the registration form.
     * If there are form errors (invalid user id, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    public void attemptRegister() {
        // While a task is pending, repeated clicks or Enter presses are ignored; the guard is
        // cleared only in onPostExecute or onCancelled.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mUserIdView.setError(null);
        mPasswordView.setError(null);
        mDeviceNameView.setError(null);

        // Store values at the time of the registration attempt.
        String userId = mUserIdView.getText().toString();
        if (userId != null) {
            // Trimming makes a field of only spaces count as empty, and the length rules below
            // apply to the trimmed text.
            userId = userId.trim();
        }
        String password = mPasswordView.getText().toString();
        if (password != null) {
            password = password.trim();
        }
        String deviceName = mDeviceNameView.getText().toString();
        if (deviceName != null) {
            deviceName = deviceName.trim();
        }

        boolean cancel = false;
        // Each later failing check overwrites focusView, so focus goes to the last invalid field.
        // For example, an empty user id plus a 3-character password focuses the password field.
        View focusView = null;

        // Check for a valid user id and password.
        if (TextUtils.isEmpty(userId)) {
            mUserIdView.setError(getString(R.string.error_field_required));
            focusView = mUserIdView;
            cancel = true;
        } else if (!isUserIdValid(userId)) {
            mUserIdView.setError(getString(R.string.error_invalid_user_id));
            focusView = mUserIdView;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;

        }

        // Check for a valid device name
        if (TextUtils.isEmpty(deviceName)) {
            mDeviceNameView.setError(getString(R.string.error_field_required));
            focusView = mDeviceNameView;
            cancel = true;
        } else if (!isDeviceNameValid(deviceName)) {
            mDeviceNameView.setError(getString(R.string.error_invalid_device_name));
            focusView = mDeviceNameView;
            cancel = true;
        }

        // Being offline cancels the attempt but sets no field error and no focusView. With valid
        // fields and no network, only the toast appears and focus is not moved.
        if (!NetUtils.isNetworkAvailable(this)) {
            ActivityHelper.showToast(this, getString(R.string.offline), Toast.LENGTH_LONG);
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the last
            // form field with an error.
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Show a progress spinner, and start the user registration task.
            new ActivityHelper(this).hideKeyboard();
            showProgress(true);
            // Assigned before execute so that the guard at the top blocks re-entry until the task
            // finishes or is cancelled.
            mAuthTask = new UserRegisterTask(userId, password, deviceName);
            mAuthTask.execute((Void) null);
        }
    }

    // TODO is THIS valid?
    private boolean isPasswordValid(String password) {
        // Measured after trimming: "abcd" (4 characters) fails and "abcde" (5) passes.
        return (password.length() >= 5);
    }

    private boolean isDeviceNameValid(String name) {
        // A device name needs at least 3 characters after trimming; "ab" fails and "abc" passes.
        return (name.length() >= 3);
    }

    private boolean isUserIdValid(String userId) {
        return (userId.length() >= 1);
    }

    /**
     * Shows the progress UI and hides the registration form.
     */
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The system's short animation duration, used for both fades so the form and the
            // spinner cross-fade in step.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set both before the fade and again in onAnimationEnd, so the view ends
            // in the state matching show even after the alpha animation completes.
            mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mRegisterForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // The spinner mirrors the form inversely: it becomes visible and fades to alpha 1 when
            // show is true.
            mRegisterProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRegisterProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRegisterProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mRegisterProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            // On older platforms the views switch instantly with no fade.
            mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Represents an asynchronous registration task that stores the entered
     * values and uploads the device name.
     */
    public class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The values are captured at validation time, so edits made to the form while the task
         * runs do not affect what is stored or uploaded.
         */
        private final String mUserId;
        private final String mPassword;
        private final String mDeviceName;
        /**
         * Non-null only when doInBackground threw. onPostExecute uses it to choose between an
         * error dialog and the invalid-user-id message.
         */
        private Exception mLastError;

        UserRegisterTask(String userId, String password, String deviceName) {
            mUserId = userId;
            mPassword = password;
            mDeviceName = deviceName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mLastError = null;

            try {
                // The credentials are persisted before the upload, but the registered flag is set
                // only after the upload succeeds, so a failure leaves the device unregistered.
                mPrefs.setUserId(mUserId);
                mPrefs.setPassword(mPassword);
                mPrefs.setDeviceName(mDeviceName);

                SyncHelper syncHelper = new SyncHelper(App.getInstance());

                // Written to name.txt in the app's private files directory and overwritten on each
                // attempt; this two-argument writeStringToFile uses the platform default charset.
                File file = new File(getFilesDir(), "name.txt");
                FileUtils.writeStringToFile(file, mDeviceName);
                // If uploadFile returns false, no exception is recorded and control reaches the
                // final return false. onPostExecute then reports this as an invalid user id.
                if (syncHelper.uploadFile(file, file.getName())) {
                    mPrefs.setRegistered(true);
                    return true;
                }

            } catch (Exception e) {
                mLastError = e;
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so that a new attempt is possible whatever the outcome.
            mAuthTask = null;

            if (success) {
                // On success the activity returns RESULT_OK to its caller and finishes, without
                // starting MainActivity itself.
                setResult(RESULT_OK);
                finish();
            } else {
                showProgress(false);
                // An exception is shown through ActivityHelper.showError. A plain failed upload
                // marks the user id field instead and focuses it.
                if (mLastError != null) {
                    ActivityHelper.showError(RegisterActivity.this, mLastError, false, false);
                } else {
                    mUserIdView.setError(getString(R.string.error_invalid_user_id));
                    mUserIdView.requestFocus();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task clears the guard and restores the form, so the user can retry.
            mAuthTask = null;
            showProgress(false);
        }
    }
}
