package com.app.backup.presenter;

public interface BackupStarter {
	b.a.a_2 backup();
}
