/*
 * Holds one ProposeFlag given at construction and returns it unchanged; as an ItemCounter its
 * count() is always one.
 */
package com.app.liveset.data;

import com.app.liveset.proposal.ProposeFlag;

public class LiveSetHolder implements ItemCounter {

  private ProposeFlag liveSet;

  public LiveSetHolder(ProposeFlag liveSet) {
    this.liveSet = liveSet;
  }

  public ProposeFlag getLiveSet() {
    return liveSet;
  }

  @Override
  public int count() {
    return 1;
  }
}
