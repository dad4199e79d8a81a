/*
 * Passes each user-visible hint on to the fragment from getHostFragment when that fragment and its
 * fragment manager are non-null.
 */
package com.app.ui.fragments;

import androidx.fragment.app.Fragment;

public abstract class VisibilityHintFragment extends Fragment{

    private static final String TAG = VisibilityHintFragment.class.getName();

    @Override
    public void setUserVisibleHint(boolean visible) {
	super.setUserVisibleHint(visible);
	if (getHostFragment() != null && getHostFragment().getFragmentManager() != null)
	    getHostFragment().setUserVisibleHint(visible);
    }

    protected abstract Fragment getHostFragment();

}
