package workdb

import android.content.Context
import java.io.File

/** Finds the folder whose files are left out of backups. */
class NoBackupDirs private constructor() {
    /** The context's no-backup files folder. */
    fun noBackupDir(context: Context): File = context.noBackupFilesDir

    companion object {
        @JvmField
        val INSTANCE = NoBackupDirs()
    }
}
