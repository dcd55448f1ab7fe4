/*
 * Lists the products of the open field file, ordered by product group name and then by product
 * name.
 */
package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.dao.Product;

import java.util.List;

public class ProductListFragment extends EntityListFragment<Product>
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Product> loadEntities()
    {
        StringBuilder sql = new StringBuilder();
        // LEFT JOIN keeps products that have no product group; their group name is NULL.
        sql.append(" LEFT JOIN PRODUCT_GROUP T0 ON T.'PRODUCT_GROUP_ID'=T0.'_id'");
        sql.append(" where T.FIELD_FILE_ID=? ");
        sql.append(" order by T0.NAME, T.NAME");

        // The field file id is bound as a string to the single placeholder in the clause.
        return dao.queryRaw(sql.toString(), App.getDatabaseHelper().getFieldFile().getId().toString());
    }

}
