/*
 * Supplies the six tabs of the main pager: downloads, playlists, the folders page, and three
 * SearchFragment tabs that differ only in the value passed to getAdjustedPosition. getItem builds
 * a new fragment per call and the parent class caches it once the pager instantiates it; titles
 * come from app string resources.
 */
package com.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.playlists.ui.PlaylistsFragment;
import com.app.ui.fragments.DownloadsFragment;
import com.app.ui.fragments.PlaylistFragment;
import com.app.ui.fragments.SearchFragment;
import com.rumuz.app.R;

public class MainTabsAdapter extends CachedFragmentPagerAdapter {

    public MainTabsAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                DownloadsFragment fragment = new DownloadsFragment();
                fragment.setListType(4);
                return fragment;
            }

            case 1: {
                return new PlaylistsFragment();
            }

            case 2: {
                return new PlaylistFragment();
            }

            // Positions 3, 4 and 5 differ only in the value passed to getAdjustedPosition: 5, 2
            // and 1.
            case 3: {
                SearchFragment fragment = new SearchFragment();
                fragment.getAdjustedPosition(5);
                return fragment;
            }

            case 4: {
                SearchFragment fragment = new SearchFragment();
                fragment.getAdjustedPosition(2);
                return fragment;
            }

            case 5: {
                SearchFragment fragment = new SearchFragment();
                fragment.getAdjustedPosition(1);
                return fragment;
            }

            default:
                break;
        }

        // Positions outside 0 to 5 get the same fragment as position 3, while getPageTitle gives
        // them position 5's title.
        SearchFragment fragment = new SearchFragment();
        fragment.getAdjustedPosition(5);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            // default shares the case 5 title, so any unknown position reads as the popular tab.
            default:
            case 5:
                return Tools.getAppResources().getString(R.string.tab_title_my_tracks_popular);

            case 4:
                return Tools.getAppResources().getString(R.string.tab_title_random);

            case 3:
                return Tools.getAppResources().getString(R.string.tab_title_artist);

            case 2:
                return Tools.getAppResources().getString(R.string.tab_title_folders);

            case 1:
                return Tools.getAppResources().getString(R.string.tab_title_playlists);

            case 0:
                return Tools.getAppResources().getString(R.string.tab_title_downloads);
        }
    }

    @Override
    public int getCount() {
        // Must match the cases above; the pager only asks getItem and getPageTitle for positions
        // below this count.
        return 6;
    }
}
