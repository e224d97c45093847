package factories

import functions.Func0

/** The node factory handed to ComposeWriter.createNode. */
class FactoryWrapper(private val factory: Func0) : Func0 {
    override fun invoke(): Any? = factory.invoke()
}
