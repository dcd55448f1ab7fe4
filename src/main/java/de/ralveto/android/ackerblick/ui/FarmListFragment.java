/*
 * Generic entity list fragment fixed to the Farm type, with no added members.
 */
package de.ralveto.android.ackerblick.ui;

import de.ralveto.android.ackerblick.dao.Farm;

public class FarmListFragment extends EntityListFragment<Farm> {

}
