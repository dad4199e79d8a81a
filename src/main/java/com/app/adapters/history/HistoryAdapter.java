package com.app.adapters.history;

import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.adapters.CachedFragmentPagerAdapter;
import com.app.ui.fragments.search.SearchFragment;
import com.rumuz.app.R;

/**
 * The listen history mode's single page: the tracks listened to, filtered by the search field
 * while searching.
 */
public class HistoryAdapter extends CachedFragmentPagerAdapter {

    private SearchFragment historyFragment;
    private AutoCompleteTextView searchInput;

    public HistoryAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        historyFragment = new SearchFragment();
        if (searchInput != null) {
            historyFragment.bindSearchInput(searchInput);
        }
        return historyFragment;
    }

    /** The list follows what is typed into the field (also when its page is created later). */
    public void filter(AutoCompleteTextView input) {
        searchInput = input;
        if (historyFragment != null) {
            historyFragment.bindSearchInput(input);
        }
    }

    /** The history was cleared: the list shows it empty. */
    public void refresh() {
        if (historyFragment != null) {
            historyFragment.initServices();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Tools.getAppResources().getString(R.string.hamburger_menu_listened_to);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
