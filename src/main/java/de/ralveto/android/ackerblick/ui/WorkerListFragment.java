/*
 * Lists workers, relying wholly on the generic entity list behaviour.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Worker;

public class WorkerListFragment extends EntityListFragment<Worker> {

}
