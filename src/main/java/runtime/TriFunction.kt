package runtime

/** A function of three arguments; composable lambdas take a receiver, the composer and the changed bits. */
fun interface TriFunction {
    fun invoke(p1: Any?, p2: Any?, p3: Any?): Any?
}
