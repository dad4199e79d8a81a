/*
 * Checked exception whose message carries a short error code, such as drive_api_connect.
 */
package com.app.backup.drive;

public class BackupException extends Exception {
	public BackupException(String message) {
		super(message);
	}
}
