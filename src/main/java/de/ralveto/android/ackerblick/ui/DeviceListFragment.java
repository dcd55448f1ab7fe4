/*
 * Device list; the type argument alone selects the inherited DAO and labels.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Device;

public class DeviceListFragment extends EntityListFragment<Device> {
}
