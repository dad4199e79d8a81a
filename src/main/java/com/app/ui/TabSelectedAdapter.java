package com.app.ui;

import com.google.android.material.tabs.TabLayout;

/**
 * Passes a second tap on the current tab to the page that registered for it (a list scrolls back
 * to its top). Other tab changes are left to the pager.
 */
public class TabSelectedAdapter implements TabLayout.OnTabSelectedListener {

    public interface Listener {
        void onReselected();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onReselected();
        }
    }
}
