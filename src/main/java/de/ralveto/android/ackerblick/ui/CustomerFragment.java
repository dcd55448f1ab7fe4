/*
 * Customer detail screen: it clears the detail table and shows only a header with the customer's
 * text and its getXmlId value.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Customer;

public class CustomerFragment extends EntityFragment<Customer> {

    @Override
    protected void showEntity() {
        mTlDetail.removeAllViews();
        addHeader(mEntity.toString(), mEntity.getXmlId(), mTlDetail);
    }
}
