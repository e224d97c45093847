package functions

/** A function of no arguments. */
fun interface Func0 {
    fun invoke(): Any?
}
