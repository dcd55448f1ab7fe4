/*
 * Detail view of a product: on top of the base entity display it adds the product group, the value
 * presentation and, when present, the product's tasks with their decoded status.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.Task;

/**
 * Shows a product with its tasks
 */
public class ProductFragment extends EntityFragment<Product>
{
    @Override
    protected void showEntity()
    {
        super.showEntity();

        onProperty(R.string.product_group, mEntity.getProductGroup());
        onProperty(R.string.value_presentation, mEntity.getValuePresentation());

        // The task section appears only for products with tasks; its header shows the count, e.g.
        // "3", with one row per task.
        if (mEntity.getTasks().size() > 0) {
            addHeader(getString(R.string.tasks), String.valueOf(mEntity.getTasks().size()), mTlDetail);
            for (Task task : mEntity.getTasks())
            {
                onProperty(task.toString(), mActivityHelper.decodeStatusText(task.getStatus()));
            }
        }

    }
}
