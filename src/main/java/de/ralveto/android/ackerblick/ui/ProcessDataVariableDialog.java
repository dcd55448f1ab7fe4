/*
 * Dialog that picks a product from one product group and takes a value, shown either for a new
 * entry or for an existing one identified by EXTRA_ID. It needs arguments and a target fragment,
 * and it reports back only by calling that fragment's onActivityResult. The positive button sends
 * RESULT_OK with id, product id and value text. Cancel sends RESULT_CANCELED with no data. For an
 * existing entry a delete button sends RESULT_DELETE with the id. The fixed header shows the
 * product group, and the unit label follows the product selected in the spinner.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.adapter.DefaultEntityAdapter;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;

import java.util.Collections;
import java.util.List;

public class ProcessDataVariableDialog extends DialogFragment
{
    /**
     * First user-defined result code, so a delete can never be confused with RESULT_OK or
     * RESULT_CANCELED at the target.
     */
    public static final int RESULT_DELETE = Activity.RESULT_FIRST_USER;

    private static final String TAG = ProcessDataVariableDialog.class.getSimpleName();

    public static final String EXTRA_PRODUCT = TAG + ".extra.product";
    public static final String EXTRA_VALUE = TAG + ".extra.value";
    public static final String EXTRA_ID = TAG + ".extra.id";
    public static final String EXTRA_PRODUCT_GROUP = TAG + ".extra.productGroup";
    public static final String EXTRA_AMOUNT_TOTAL = TAG + ".extra.amountTotal";

    /**
     * Entry id from the arguments, -1 when absent, which marks a new entry and hides the delete
     * button.
     */
    private long mPdvId;

    private long mProductId;

    private long mProductGroupId;

    @BindView(R.id.product)
    Spinner spinnerProduct;

    @BindView(R.id.value)
    EditText editTextValue;

    @BindView(R.id.amountUnit)
    TextView textViewUnit;

    @BindView(R.id.title_product_group)
    TextView textViewProductGroup;

    @BindView(R.id.headerAmount)
    TextView textAmountType;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View pView = inflater.inflate(R.layout.fragment_process_data_variable, null);
        // Binding must happen before any of the annotated views below are used.
        ButterKnife.bind(this, pView);

        if (getArguments() == null) {
            throw new RuntimeException("ProcessDataVariable needs arguments");
        }

        // Missing ids default to -1.
        mPdvId = getArguments().getLong(EXTRA_ID, -1L);
        mProductId = getArguments().getLong(EXTRA_PRODUCT, -1L);
        mProductGroupId = getArguments().getLong(EXTRA_PRODUCT_GROUP, -1L);

        Product product = App.getSession().getProductDao().load(mProductId);
        if (product != null) {
            // When the given product exists, its own group replaces the EXTRA_PRODUCT_GROUP
            // argument, so the spinner always lists the product's siblings.
            mProductGroupId = product.getProductGroupId();
        }

        ProductGroup productGroup = App.getSession().getProductGroupDao().load(mProductGroupId);

        textViewProductGroup.setText(productGroup.toString());

        editTextValue.setText(getArguments().getString(EXTRA_VALUE));

        // The boolean defaults to false, so the header reads per hectare unless the caller asks
        // for total amount.
        if (getArguments().getBoolean(EXTRA_AMOUNT_TOTAL)) {
            textAmountType.setText(R.string.amount_total);
        } else {
            textAmountType.setText(R.string.amount_per_ha);
        }

        List<Product> products = productGroup.getProducts();
        // Sorts the group's product list in place before it backs the spinner.
        Collections.sort(products);

        DefaultEntityAdapter<Product> productsAdapter = new DefaultEntityAdapter<>(getActivity(), products);
        spinnerProduct.setAdapter(productsAdapter);
        spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Product selectedProduct = (Product) parent.getSelectedItem();
                // A product without a value presentation leaves the previous unit text showing.
                if (selectedProduct.getValuePresentation() != null) {
                    textViewUnit.setText(selectedProduct.getValuePresentation().getUnitDesignator());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                textViewUnit.setText(null);
            }
        });

        // Preselects the existing product; otherwise the spinner keeps its default selection.
        if (product != null) {
            spinnerProduct.setSelection(productsAdapter.getPosition(product));
        }

        builder.setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.add_product)
                .setView(pView)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // return updated values as intent
                        Product product = (Product) spinnerProduct.getSelectedItem();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_ID, mPdvId);
                        intent.putExtra(EXTRA_PRODUCT, product.getId());
                        intent.putExtra(EXTRA_VALUE, editTextValue.getText().toString());
                        // getTargetFragment must have been set by the caller, since every button
                        // reports through it.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()

                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    }
                }

                );

        // Delete is offered only for existing entries, i.e. when an EXTRA_ID was supplied.
        if (mPdvId != -1L) {
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ID, mPdvId);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_DELETE, intent);
                }
            });
        }

        return builder.create();
    }

    /**
     * Sorts the given products in place and installs them in the spinner; null removes the
     * spinner's adapter.
     */
    private void setProductList(List<Product> products)
    {
        if (products != null) {
            Collections.sort(products);
            DefaultEntityAdapter<Product> productsAdapter = new DefaultEntityAdapter<>(getActivity(), products);
            spinnerProduct.setAdapter(productsAdapter);
        } else {
            spinnerProduct.setAdapter(null);
        }
    }
}
