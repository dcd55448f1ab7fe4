/*
 * Customer list; the type argument alone selects the inherited DAO and labels.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Customer;

public class CustomerListFragment extends EntityListFragment<Customer> {
}
