package androidx.datastore.preferences.protobuf

/** Parameter checks and message building used by GlanceUtils. */
object Checks {
    /** Throws NullPointerException naming the parameter when value is null. */
    @JvmStatic
    fun checkNotNullParameter(value: Any?, name: String) {
        if (value == null) {
            throw NullPointerException("Parameter specified as non-null is null: $name")
        }
    }

    /** Joins the four parts, so ("a: ", 1, ", b: ", 2) gives "a: 1, b: 2". */
    @JvmStatic
    fun join(first: String, second: Int, third: String, fourth: Int): StringBuilder {
        return StringBuilder().append(first).append(second).append(third).append(fourth)
    }
}
