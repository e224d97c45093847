package core

/** Two values kept together, read back as first and second. */
class ValuePair(val first: Any?, val second: Any?)
