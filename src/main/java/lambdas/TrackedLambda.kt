package lambdas

import compose.ComposeWriter
import functions.Func2
import runtime.TriFunction

/**
 * A composable lambda that runs its latest block. A tracked one runs the block in its own restart
 * group keyed by key, whose scope can run the lambda again.
 */
class TrackedLambda(val key: Int, val tracked: Boolean) : TriFunction {
    private var block: TriFunction? = null

    fun update(block: TriFunction) {
        this.block = block
    }

    // p1 is the receiver (a layout scope, or null), p2 the composer, p3 the changed bits.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        if (!tracked) {
            return block!!.invoke(p1, p2, p3)
        }
        val composer = p2 as ComposeWriter
        composer.startRestartGroup(key)
        val result = block!!.invoke(p1, composer, p3)
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.block = Func2 { restartComposer, changed -> invoke(p1, restartComposer, (changed as Int) or 1) }
        }
        return result
    }
}
