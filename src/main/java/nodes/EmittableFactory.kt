/*
 * A stateless factory whose shared INSTANCE makes a fresh spacer node on each call.
 */
package nodes

import compose.ComposeWriter
import functions.Func0

/** Makes the spacer node. */
class EmittableFactory private constructor() : Func0 {
    override fun invoke(): Any? = ComposeWriter.Node("spacer")

    companion object {
        val INSTANCE = EmittableFactory()
    }
}
