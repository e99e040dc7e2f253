/*
 * Swaps a prepared resource directory into place by renaming it, under a lock shared with
 * PersistentResourceStore. The existing destination is first moved aside to a uniquely named
 * backup, and that backup is moved back if the swap fails. The caller receives the backup and
 * decides what to do with it. removeTemporary deletes leftover prepared directories.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.PersistentResourceStore
import java.io.File
import java.io.IOException
import java.util.UUID

internal object ResourceDirectoryInstaller {
    /**
     * This is the same object as PersistentResourceStore.LOCK, so code synchronizing on it cannot
     * overlap a replacement.
     */
    private val installLock = PersistentResourceStore.LOCK

    /**
     * A missing directory is a no-op, and a partial deletion throws.
     */
    @Throws(IOException::class)
    fun removeTemporary(directory: File) {
        if (directory.exists() && !directory.deleteRecursively()) {
            throw IOException("Failed to remove resource temporary directory")
        }
    }

    /**
     * Returns the backup of the previous destination, or null when none existed.
     */
    fun replace(
        prepared: File,
        destination: File,
        rename: (String, String) -> Unit,
    ): File? {
        synchronized(installLock) {
            val preparedPath = prepared.absoluteFile
            val destinationPath = destination.absoluteFile
            val preparedCanonical = preparedPath.canonicalPath
            val destinationCanonical = destinationPath.canonicalPath
            // Rejects identical paths and nesting in either direction, for example prepared "/r/a"
            // with destination "/r/a/b", since such renames would move a directory into itself.
            if (!preparedPath.isDirectory ||
                preparedCanonical == destinationCanonical ||
                destinationCanonical.startsWith(preparedCanonical + File.separator) ||
                preparedCanonical.startsWith(destinationCanonical + File.separator)
            ) {
                throw IOException("Invalid resource replacement directory")
            }
            val parent = destinationPath.parentFile
                ?: throw IOException("Resource destination has no parent")
            if (!parent.isDirectory && !parent.mkdirs() && !parent.isDirectory) {
                throw IOException("Cannot create resource destination parent")
            }
            // A random UUID keeps the hidden backup name from colliding with backups left by
            // earlier failed restores.
            val backup = if (destinationPath.exists()) {
                File(parent, ".${destinationPath.name}.backup-${UUID.randomUUID()}").also { backup ->
                    rename(destinationPath.path, backup.path)
                }
            } else {
                null
            }
            try {
                rename(preparedPath.path, destinationPath.path)
            } catch (throwable: Throwable) {
                if (backup != null) {
                    try {
                        // Restoring would overwrite whatever now occupies the destination, so it
                        // is refused.
                        if (destinationPath.exists()) {
                            throw IOException("Resource destination exists during restore")
                        }
                        rename(backup.path, destinationPath.path)
                    } catch (restore: Throwable) {
                        // The original failure stays the cause, the restore failure is attached as
                        // suppressed, and the backup path is kept in the message.
                        throw IOException(
                            "Resource restore failed; backup retained at ${backup.path}",
                            throwable,
                        ).apply { addSuppressed(restore) }
                    }
                }
                // After a successful restore the backup is gone and the original error propagates.
                throw throwable
            }
            return backup
        }
    }
}
