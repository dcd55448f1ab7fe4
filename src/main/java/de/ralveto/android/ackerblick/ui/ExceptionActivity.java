/*
 * Shows a stack trace that arrives as a serializable Throwable under EXTRA_EXCEPTION. onCreate
 * inflates the layout, binds the text view, prints the trace into a string writer and displays it.
 * Without the extra, the view keeps its layout text.
 */
package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.ralveto.android.ackerblick.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionActivity extends BaseActivity {
    private final static String TAG = ExceptionActivity.class.getSimpleName();
    /**
     * The key is built from the class's simple name, so senders must use this constant.
     */
    public static final String EXTRA_EXCEPTION = TAG + ".extra.exception";

    @BindView(R.id.stack_trace)
    TextView mStackTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_exception);
            ButterKnife.bind(this);
            if (getIntent().hasExtra(EXTRA_EXCEPTION)) {
                Throwable e = (Throwable) getIntent().getExtras().getSerializable(EXTRA_EXCEPTION);
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                mStackTrace.setText(errors.toString());
            }
        } catch (Exception e) {
            // Failures while building the screen are logged rather than rethrown.
            Log.e(TAG, "onCreate", e);
        }
    }
}
