/*
 * Pager adapter with a single page: one LiveSetsFragment, created with the adapter, is returned
 * for every position under the live-sets title string.
 */
package com.app.livesets.presentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.adapters.CachedFragmentPagerAdapter;
import com.rumuz.app.R;

public class LiveSetsPagerAdapter extends CachedFragmentPagerAdapter {

    private LiveSetsFragment liveSetsFragment;

    public LiveSetsPagerAdapter(FragmentManager fm) {
        super(fm);
        liveSetsFragment = new LiveSetsFragment();
    }

    @Override
    public Fragment getItem(int pos) {
        // Position is ignored; with getCount at 1, only position 0 is requested.
        return liveSetsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Tools.getAppResources().getString(R.string.live_sets_title);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
