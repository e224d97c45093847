package datastore

/** The migrations a preferences store starts with. */
object DefaultMigrations {
    /** No migrations. */
    @JvmField
    val EMPTY: List<Any> = emptyList()
}
