/*
 * Shows one worker's name, address and contact details as property rows, followed by one row per
 * task of the worker.
 */
package de.ralveto.android.ackerblick.ui;

import android.os.Bundle;
import android.view.View;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Worker;

public class WorkerFragment extends EntityFragment<Worker> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onProperty(R.string.name, mEntity.getName());
        onProperty(R.string.first_name, mEntity.getFirstName());
        onProperty(R.string.street, mEntity.getStreet());
        onProperty(R.string.postal_code, mEntity.getPostalCode());
        onProperty(R.string.city, mEntity.getCity());
        onProperty(R.string.state, mEntity.getState());
        onProperty(R.string.country, mEntity.getCountry());
        onProperty(R.string.phone, mEntity.getPhone());
        onProperty(R.string.cellphone, mEntity.getCellphone());
        onProperty(R.string.email, mEntity.getEMail());
        // Task rows are labelled with the task's XML id instead of a string resource.
        for (Task task : mEntity.getTasks()) {
            onProperty(task.getXmlId(), task.toString());
        }
    }
}
