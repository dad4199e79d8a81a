package com.app.backup.presenter;

import android.app.Activity;

interface BackupAuthorizer {
	b.a.a_2 connect(Activity context);
}
