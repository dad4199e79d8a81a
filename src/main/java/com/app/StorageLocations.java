/*
 * Finds writable storage volumes: the primary external storage when mounted, plus each directory
 * listed in the SECONDARY_STORAGE environment variable. A lazily created shared instance scans
 * once in its constructor, and resetInstance replaces it with a fresh scan. getVolumes returns a
 * new list with primary volumes before removable ones. Volumes count as duplicates when their path
 * or a content fingerprint matches, so one storage seen under two paths is kept once.
 */
package com.app;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageLocations {

	// ===========================================================
	// Fields
	// ===========================================================

	private static StorageLocations instance = null;
	private StorageScanner scanner = new StorageScanner();

	// ===========================================================
	// Constructors
	// ===========================================================

	private StorageLocations() {
		// Scanning happens only here, so later mounts are seen only after resetInstance.
		this.scanner.scan();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public ArrayList<StorageVolume> getVolumes() {
		// Copying into a new list keeps callers from altering the scanner's lists.
		ArrayList<StorageVolume> volumes =
				new ArrayList<StorageVolume>(this.scanner.getInternalVolumes());
		volumes.addAll(this.scanner.getRemovableVolumes());
		return volumes;
	}

	public static StorageLocations getInstance() {
		if (instance == null)
			instance = new StorageLocations();
		return instance;
	}

	public static StorageLocations resetInstance() {
		instance = new StorageLocations();
		return instance;
	}

	public enum StorageType {
		EXTERNAL_SD_CARD,
		REMOVABLE_SD_CARD;
	}

	public class StorageVolume {

		// ===========================================================
		// Fields
		// ===========================================================

		private StorageType type;
		private String path;
		/**
		 * Hash of the volume's sizes and top-level entries, used for both equality and hashCode.
		 */
		private Integer fingerprint;

		// ===========================================================
		// Getter & Setter
		// ===========================================================

		public final String getPath() {
			return this.path;
		}

		public final Integer getFingerprint() {
			return this.fingerprint;
		}

		// ===========================================================
		// Constructors
		// ===========================================================

		public StorageVolume(
				StorageType type,
				String path,
				Integer fingerprint)
		{
			this.type = type;
			this.path = path;
			this.fingerprint = fingerprint;

		}

		// ===========================================================
		// Methods for/from SuperClass/Interfaces
		// ===========================================================

		@Override
		public boolean equals(Object other) {
			// Equal when either the path or the fingerprint matches, which lets addVolume drop the
			// same storage reached through two mount points.
			return (this.path.equals(((StorageVolume)other).getPath())
					|| this.fingerprint.equals(((StorageVolume)other).getFingerprint()));
		}

		@Override
		public int hashCode() {
			return this.fingerprint;
		}
	}

	private class StorageScanner {

		private ArrayList<StorageVolume> internalVolumes = null;
		private ArrayList<StorageVolume> removableVolumes = null;

		private int computeFingerprint(File vol) {
			StringBuilder fingerprint = new StringBuilder();
			// Appends total and usable bytes, then each top-level entry name plus file length, and
			// hashes the text; two paths showing the same sizes and listing produce the same
			// fingerprint.
			fingerprint.append(vol.getTotalSpace());
			fingerprint.append(vol.getUsableSpace());
			for (File f : vol.listFiles()) {
				fingerprint.append(f.getName());
				if (f.isFile()) fingerprint.append(f.length());
			}
			return fingerprint.toString().hashCode();
		}

		private void addVolume(String path, StorageType type) {
			final File folder = new File(path);
			// Missing, non-directory or non-writable paths are skipped silently.
			if (!folder.exists() || !folder.isDirectory() || !folder.canWrite()) return;
			StorageVolume vol = new StorageVolume(type, path, this.computeFingerprint(folder));
			switch (type) {
			case EXTERNAL_SD_CARD:
				// contains relies on StorageVolume.equals, so a volume that matches an earlier one
				// by path or fingerprint is not added again.
				if (!this.internalVolumes.contains(vol))
					this.internalVolumes.add(vol);
				break;

			case REMOVABLE_SD_CARD:
				if (!this.removableVolumes.contains(vol))
					this.removableVolumes.add(vol);
				break;
			}
		}

		public ArrayList<StorageVolume> getInternalVolumes() {
			return this.internalVolumes;
		}

		public ArrayList<StorageVolume> getRemovableVolumes() {
			return this.removableVolumes;
		}

		public void scan() {

			this.internalVolumes = new ArrayList<StorageVolume>(3);
			this.removableVolumes = new ArrayList<StorageVolume>(3);

			String folderName = "";

			// INTERNAL EXTERNAL STORAGE
			folderName = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The primary storage is added only when its state is MEDIA_MOUNTED.
			if (!folderName.trim().isEmpty()
					&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				this.addVolume(folderName, StorageType.EXTERNAL_SD_CARD);

			// REMOVABLE STORAGE
			folderName = System.getenv("SECONDARY_STORAGE");
			if (folderName != null && !folderName.isEmpty()) {
				// Entries are split on File.pathSeparator, ":" on Android, so "/mnt/a:/mnt/b"
				// yields two candidates that are checked independently.
				String[] folderNames = folderName.split(File.pathSeparator);
				for (String storagefolderName : folderNames) {
					this.addVolume(storagefolderName, StorageType.REMOVABLE_SD_CARD);
				}
			}
		}
	}
}
