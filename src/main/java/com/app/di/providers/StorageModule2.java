package com.app.di.providers;

import android.content.Context;

import com.app.tools.AppFlags;
import digital.box.gate.CompositeGate;
import digital.box.gate.CountGate;
import digital.box.gate.Gate;
import digital.box.gate.TimeGate;
import digital.box.storage.CounterStore;
import digital.box.storage.PrefsCounterStore;

/**
 * used to provide all the ingredients that are required to put a {@link Gate} in place.
 */
public class StorageModule2 {

  Gate providePrimaryStore(CounterStore s) {
    return new TimeGate(s, AppFlags.C, AppFlags.D);
  }

  Gate provideSecondaryStore(CounterStore store) {
    return new CountGate(store, AppFlags.A, AppFlags.B);
  }


  /**
   * Package-private, like the other methods, so only this package's factories call them.
   */
  CounterStore provideStorage(Context context) {
    return new PrefsCounterStore(context);
  }

  /**
   * CompositeGate receives secondary first and primary second, the reverse of this method's
   * parameter order.
   */
  Gate provideCombinedStore(Gate primary, Gate secondary) {
    return new CompositeGate(secondary, primary);
  }
}
