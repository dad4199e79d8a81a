/*
 * Sign-in step returning a Completable, plus a callback for activity results or cancellation.
 */
package com.app.backup.drive;

import android.app.Activity;
import android.content.Intent;

public interface SignInFlow {

  io.reactivex.Completable signIn(Activity activity);

  interface SignInCallback {

    void onActivityResult(Intent data);

    void onCancel();
  }
}
