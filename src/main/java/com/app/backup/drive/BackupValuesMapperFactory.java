package com.app.backup.drive;

public final class BackupValuesMapperFactory implements dagger.a.b_2<BackupValuesMapper> {
	private static final BackupValuesMapperFactory INSTANCE =
			new BackupValuesMapperFactory();

	@Override
	public BackupValuesMapper b() {
		return newMapper();
	}

	public BackupValuesMapper newMapper() {
		return new BackupValuesMapper();
	}

	public static dagger.a.b_2<BackupValuesMapper> create() {
		return INSTANCE;
	}
}
