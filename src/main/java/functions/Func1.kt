package functions

/** A function of one argument. */
fun interface Func1 {
    fun invoke(p1: Any?): Any?
}
