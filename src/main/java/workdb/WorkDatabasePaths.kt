package workdb

/** Names used when moving the work database. */
object WorkDatabasePaths {
    const val TAG = "WorkDatabasePaths"

    /** The endings of the files SQLite keeps beside a database file. */
    val SUFFIXES = arrayOf("-journal", "-shm", "-wal")
}
