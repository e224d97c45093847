package typemapping

/** How types are mapped to JVM types. */
enum class TypeMappingModes {
    DEFAULT
}
