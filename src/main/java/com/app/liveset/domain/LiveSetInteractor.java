package com.app.liveset.domain;

import com.app.liveset.data.LiveSetRepository;
import com.app.liveset.state2.LiveSetController;
import com.app.network.state.NetworkState;
import com.app.tools.ContextPermissionChecker;

/**
 * The active live set's state controller (state2.LiveSetController) under the name the screen
 * builds it by.
 */
public class LiveSetInteractor extends LiveSetController {

  public LiveSetInteractor(LiveSetRepository repository,
      ContextPermissionChecker contextPermissionChecker, NetworkState networkState) {
    super(repository, contextPermissionChecker, networkState);
  }
}
