/*
 * Keeps a position-to-fragment map beside FragmentStatePagerAdapter so callers can reach the
 * fragment currently live for a page. Entries are added whenever the pager instantiates a page and
 * removed when it destroys one, so getCachedFragment returns null for pages not currently alive.
 */
package com.app.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Caches all created fragments by their position.
 */
public abstract class CachedFragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    protected SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment it already holds rather than a new one from getItem; either
        // way the map records the one the pager actually uses.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }
}
