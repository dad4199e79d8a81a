/*
 * Supplies the two tabs of the active live set screen: position 0 is a new ChatFragment titled
 * with the chat tab string and position 1 a new ActiveLiveSetTracksFragment titled with the sets
 * tab string. Any other position falls back to the page-0 fragment and title. It extends
 * CachedFragmentPagerAdapter, whose fragment cache the activity reads by position to reach the
 * pages it creates.
 */
package com.app.liveset.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.Tools;
import com.app.adapters.CachedFragmentPagerAdapter;
import com.app.liveset.ui.chat.ChatFragment;
import com.app.liveset.ui.votes.ActiveLiveSetTracksFragment;
import com.rumuz.app.R;

public class LiveSetPagerAdapter extends CachedFragmentPagerAdapter {

  /**
   * Fixed page count; it must match the positions handled in getItem and getPageTitle.
   */
  private final int pageCount = 2;

  public LiveSetPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    switch (position) {
      case 0:
        return new ChatFragment();
      case 1:
        return new ActiveLiveSetTracksFragment();
    }

    return new ChatFragment();
  }

  @Override public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override public CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return Tools.getAppResources().getString(R.string.live_sets_chat_tab);
      case 1:
        return Tools.getAppResources().getString(R.string.live_sets_tab_sets);
    }

    return Tools.getAppResources().getString(R.string.live_sets_chat_tab);
  }

  @Override public int getCount() {
    return pageCount;
  }

}
