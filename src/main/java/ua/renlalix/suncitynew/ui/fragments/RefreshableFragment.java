/*
 * Base for fragments that a host can tell to redraw their content.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.support.v4.app.Fragment;

public abstract class RefreshableFragment extends Fragment {
	public abstract void refresh();
}
