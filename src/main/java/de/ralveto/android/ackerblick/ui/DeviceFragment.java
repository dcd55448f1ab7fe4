/*
 * Device detail screen. It rebuilds the detail table with a device header. When the device has
 * tasks, it adds a tasks header showing their count, then one row per task with its status decoded
 * by the activity helper.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.Task;

public class DeviceFragment extends EntityFragment<Device> {

    @Override
    protected void showEntity() {
        mTlDetail.removeAllViews();
        addHeader(mEntity.toString(), mEntity.getXmlId(), mTlDetail);
        if (mEntity.getTasks().size() > 0) {
            addHeader(getString(R.string.tasks), String.valueOf(mEntity.getTasks().size()), mTlDetail);
            for (Task task : mEntity.getTasks()) {
                onProperty(task.toString(), mActivityHelper.decodeStatusText(task.getStatus()));
            }
        }
    }
}
