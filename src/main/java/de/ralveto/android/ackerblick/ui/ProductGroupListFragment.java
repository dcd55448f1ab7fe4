/*
 * Expandable list of the open field file's product groups, each group expanding into its products.
 * Groups and each group's products are shown sorted by their natural ordering. The adapter is
 * built once the view exists.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.adapter.ExpandableEntityAdapter;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ui.ExpandableListFragment;

import java.util.Collections;
import java.util.List;

public class ProductGroupListFragment extends ExpandableListFragment
{
    /**
     * Adapter to show product groups with their products
     */
    private class ProductAdapter extends ExpandableEntityAdapter<ProductGroup, Product>
    {
        public ProductAdapter(@NonNull Context context, @NonNull List<ProductGroup> items)
        {
            super(context, items);
        }

        @Override
        public List<Product> getChildren(ProductGroup group)
        {
            // Sorts the group's own product list in place each time children are requested, then
            // returns that same list.
            List<Product> products = group.getProducts();
            Collections.sort(products);
            return products;
        }


    }

    private ProductAdapter productAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // The base view setup runs first so the list exists before an adapter is set on it.
        super.onViewCreated(view, savedInstanceState);
        List<ProductGroup> productGroups = App.getDatabaseHelper().getFieldFile().getProductGroups();
        // Sorts the field file's group list in place before the adapter takes it.
        Collections.sort(productGroups);
        productAdapter = new ProductAdapter(getActivity(), productGroups);
        setListAdapter(productAdapter);
    }
}
