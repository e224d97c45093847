package reflection

/** A reference to a class. */
interface KClassRef
