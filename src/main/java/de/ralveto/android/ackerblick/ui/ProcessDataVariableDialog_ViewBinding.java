/*
 * ButterKnife view binding for ProcessDataVariableDialog: the constructor looks up each annotated
 * view by id in the inflated layout and assigns it to the dialog's field, and unbind sets all of
 * those fields back to null. One binding can be unbound only once.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

public class ProcessDataVariableDialog_ViewBinding implements Unbinder
{
    private ProcessDataVariableDialog target;

    @UiThread
    public ProcessDataVariableDialog_ViewBinding(ProcessDataVariableDialog target, View source)
    {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view is not of the expected class;
        // the quoted field name goes into that error message.
        target.spinnerProduct = Utils.findRequiredViewAsType(source, R.id.product, "field 'spinnerProduct'", Spinner.class);
        target.editTextValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'editTextValue'", EditText.class);
        target.textViewUnit = Utils.findRequiredViewAsType(source, R.id.amountUnit, "field 'textViewUnit'", TextView.class);
        target.textViewProductGroup = Utils.findRequiredViewAsType(source, R.id.title_product_group, "field 'textViewProductGroup'", TextView.class);
        target.textAmountType = Utils.findRequiredViewAsType(source, R.id.headerAmount, "field 'textAmountType'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ProcessDataVariableDialog target = this.target;
        // A second unbind throws, because the target is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerProduct = null;
        target.editTextValue = null;
        target.textViewUnit = null;
        target.textViewProductGroup = null;
        target.textAmountType = null;
    }
}
