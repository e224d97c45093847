package functions

/** A function of two arguments; composable content takes the composer and its changed bits. */
fun interface Func2 {
    fun invoke(p1: Any?, p2: Any?): Any?
}
