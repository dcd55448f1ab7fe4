/*
 * A contract for fragments that supply a title and a subtitle, plus keys for saving both in state.
 */
package de.ralveto.android.ackerblick.ui;

public interface TitledFragment {

    public String getTitle();
    public String getSubTitle();
    public static final String STATE_TITLE = "state_title";
    public static final String STATE_SUB_TITLE = "state_sub_title";
}
