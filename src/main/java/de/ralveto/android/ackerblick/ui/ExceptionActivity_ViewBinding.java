/*
 * Butter Knife-style view binding for the exception screen. The constructor finds the required
 * stack-trace TextView in the source view and stores it on the activity. unbind nulls that field
 * and the target reference.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

public class ExceptionActivity_ViewBinding implements Unbinder {
    private ExceptionActivity target;

    public ExceptionActivity_ViewBinding(ExceptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ExceptionActivity_ViewBinding(ExceptionActivity target, View source) {
        this.target = target;

        target.mStackTrace = Utils.findRequiredViewAsType(source, R.id.stack_trace, "field 'mStackTrace'", TextView.class);
    }

    @Override
    public void unbind() {
        ExceptionActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStackTrace = null;
    }
}
