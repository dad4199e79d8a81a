/*
 * Contract for connecting the backup store, with an activity for interactive sign-in.
 */
package com.app.backup.presenter;

import android.app.Activity;

interface BackupAuthorizer {
	io.reactivex.Completable connect(Activity context);
}
