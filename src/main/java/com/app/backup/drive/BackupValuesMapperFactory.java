/*
 * Dagger factory that returns a new BackupValuesMapper on every get(), so each consumer owns its
 * own shared ContentValues; create() always returns one stateless instance.
 */
package com.app.backup.drive;

public final class BackupValuesMapperFactory implements dagger.internal.Factory<BackupValuesMapper> {
	private static final BackupValuesMapperFactory INSTANCE =
			new BackupValuesMapperFactory();

	@Override
	public BackupValuesMapper get() {
		return newMapper();
	}

	public BackupValuesMapper newMapper() {
		return new BackupValuesMapper();
	}

	public static dagger.internal.Factory<BackupValuesMapper> create() {
		return INSTANCE;
	}
}
