/*
 * Keeps a resource path next to two sibling marker files, ".<name>.migrated" and
 * ".<name>.invalid". prepare copies a fallback directory into the target once, through a staging
 * copy and a rename, then writes the migrated marker. invalidate writes both markers and deletes
 * the target. needsRecovery reports the invalid marker, and installed removes it. The methods that
 * change state synchronize on the public LOCK.
 */
package com.ixriza.sdk.component.util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class PersistentResourceStore {
	private static final String MIGRATED = "migrated";
	private static final String INVALID = "invalid";
	public static final Object LOCK = new Object();

	private PersistentResourceStore() {
	}

	public static void prepare(File target, File fallback) throws IOException {
		synchronized (LOCK) {
			// Once the migrated marker exists, prepare returns at once, even if the target has
			// since been deleted, so the fallback is copied at most once.
			if (marker(target, MIGRATED).isFile()) {
				return;
			}
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent == null || (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())) {
				throw new IOException("Cannot create resource parent directory");
			}
			if (!target.exists() && fallback.isDirectory()) {
				// The staging directory sits in the same parent under a random name, so concurrent
				// or leftover attempts do not clash and the final step is a rename within one
				// directory.
				File staging = new File(
					parent, "." + target.getName() + ".migration-" + UUID.randomUUID());
				Throwable primary = null;
				try {
					FileUtil.copyDirectoryOrThrow(fallback, staging);
					FileUtil.renameOrThrow(staging.getPath(), target.getPath());
				} catch (IOException error) {
					primary = error;
					throw error;
				} finally {
					// After a successful rename the staging path no longer exists, so this cleanup
					// does nothing. On failure it removes the partial copy, and a cleanup error is
					// attached to the original error rather than replacing it.
					try {
						deleteOrThrow(staging);
					} catch (IOException cleanupError) {
						if (primary == null) {
							throw cleanupError;
						}
						primary.addSuppressed(cleanupError);
					}
				}
			}
			// Reached whether or not a copy happened, for example when the target already existed
			// or there was no fallback, so later calls skip migration.
			touch(marker(target, MIGRATED));
		}
	}

	public static void invalidate(File target) throws IOException {
		synchronized (LOCK) {
			// The migrated marker is written too, so a later prepare will not copy the fallback
			// back over the invalidated target.
			touch(marker(target, MIGRATED));
			touch(marker(target, INVALID));
			deleteOrThrow(target);
		}
	}

	public static boolean needsRecovery(File target) {
		return marker(target, INVALID).exists();
	}

	public static void installed(File target) throws IOException {
		synchronized (LOCK) {
			deleteOrThrow(marker(target, INVALID));
		}
	}

	public static void deleteOrThrow(File target) throws IOException {
		if (!target.exists()) {
			return;
		}
		if (target.isDirectory()) {
			File parent = target.getAbsoluteFile().getParentFile();
			// Children are deleted only when the canonical path matches the parent plus name. A
			// symbolic link to a directory fails this check and is removed as a link, leaving the
			// directory it points to untouched.
			File expectedChild = new File(parent.getCanonicalFile(), target.getName());
			if (expectedChild.equals(target.getCanonicalFile())) {
				File[] children = target.listFiles();
				if (children == null) {
					throw new IOException("Cannot list resource directory");
				}
				for (File child : children) {
					deleteOrThrow(child);
				}
			}
		}
		// A false from delete counts as a failure only if the file is still there, so a file
		// removed by someone else in the meantime is not an error.
		if (!target.delete() && target.exists()) {
			throw new IOException("Cannot delete resource file");
		}
	}

	private static File marker(File target, String kind) {
		return new File(
			target.getAbsoluteFile().getParentFile(), "." + target.getName() + "." + kind);
	}

	private static void touch(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent == null || (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())) {
			throw new IOException("Cannot create resource marker parent");
		}
		if (!file.isFile() && !file.createNewFile()) {
			throw new IOException("Cannot create resource marker");
		}
	}
}
