/*
 * Supplies the four pages of the main tab pager and their titles. Position 0 is a
 * ContentTypeFragment set to "top", 1 is music sets, 2 is genres and 3 is a ContentTypeFragment
 * set to "fresh". Titles come from string resources in the same order. When the pager discards a
 * page, its fragment is also removed from the fragment manager at once, before the base class
 * handles it.
 */
package com.app.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.ui.fragments.ContentTypeFragment;
import com.app.ui.fragments.GenresFragment;
import com.app.ui.fragments.MusicSetsFragment;
import com.rumuz.app.R;

public class MainTabsAdapter2 extends CachedFragmentPagerAdapter {
    /**
     * Must agree with the cases in getItem and getPageTitle. Any position past 3 falls back to the
     * "top" fragment and the popular title.
     */
    private final int tabCount = 4;
    private FragmentManager fragmentManager;

    public MainTabsAdapter2(Context context, FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a fresh fragment. The pager base class decides when to ask again, so no
        // instance is kept here.
        switch (position) {
            case 0: {
                ContentTypeFragment fragment = new ContentTypeFragment();
                fragment.setContentType("top");
                return fragment;
            }
            case 1: {
                return new MusicSetsFragment();
            }
            case 2: {
                return new GenresFragment();
            }
            case 3: {
                ContentTypeFragment contentTypeFragment = new ContentTypeFragment();
                contentTypeFragment.setContentType("fresh");
                return contentTypeFragment;
            }
            default: {
                ContentTypeFragment contentTypeFragment = new ContentTypeFragment();
                contentTypeFragment.setContentType("top");
                return contentTypeFragment;
            }
        }

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Tools.getAppResources().getString(R.string.tab_title_popular);
            case 1:
                return Tools.getAppResources().getString(R.string.tab_title_musicsets);
            case 2:
                return Tools.getAppResources().getString(R.string.tab_title_genres);
            case 3:
                return Tools.getAppResources().getString(R.string.tab_title_fresh);
            default:
                return Tools.getAppResources().getString(R.string.tab_title_popular);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // commitNowAllowingStateLoss runs the removal synchronously and does not throw after the
        // activity state is saved, so the fragment is already gone when super.destroyItem runs.
        fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
