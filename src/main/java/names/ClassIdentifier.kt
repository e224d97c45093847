package names

/** A class by its package ("java.util") and its name inside the package ("Map.Entry"); equal by value. */
data class ClassIdentifier(val packageName: String, val relativeName: String)
