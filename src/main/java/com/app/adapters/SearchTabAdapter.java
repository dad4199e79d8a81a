/*
 * Pager adapter with one search page whose title is the search description string for every
 * position. It keeps the most recently created SearchFragment so refreshSearch can re-run that
 * fragment's search. Before the first getItem call, refreshSearch does nothing.
 */
package com.app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.search.SearchFragment;
import com.rumuz.app.R;

public class SearchTabAdapter extends CachedFragmentPagerAdapter {
    final int tabCount = 1;

    private SearchFragment searchFragment; // keep link for refresh fragment method

    public SearchTabAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call replaces the kept reference, so refreshSearch targets the newest instance.
        searchFragment = new SearchFragment();
        return searchFragment;
    }

    public void refreshSearch() {
        if (searchFragment != null) {
            searchFragment.performSearch();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Tools.getAppResources().getString(R.string.search_desc);
            default:
                return Tools.getAppResources().getString(R.string.search_desc);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
