package compose

import factories.FactoryWrapper
import functions.Func0
import functions.Func2
import runtime.TriFunction

object ComposeFunctions {
    /** Composes content (with no receiver) while values are provided to it. */
    @JvmStatic
    fun provideLocals(values: Array<ProvidedLocalValue>, content: TriFunction, composer: ComposeWriter, changed: Int) {
        composer.startReplaceGroup(-1350970552)
        composer.pushLocals(values)
        // Bits 4 to 6 of changed are the content's; they become its own bits 1 to 3.
        content.invoke(null, composer, changed shr 3 and 14)
        composer.popLocals()
        composer.endGroup(false)
    }

    /** Applies setter to the current node and value when the node is new or value changed. */
    @JvmStatic
    fun setNodeProperty(composer: ComposeWriter, value: Any?, setter: Func2) {
        if (composer.changed(value) || composer.inserting) {
            setter.invoke(composer.currentNode, value)
        }
    }

    /**
     * Emits a node of the given kind in a group keyed by key, sets props on it and composes content
     * (with no receiver) inside it.
     */
    @JvmStatic
    fun emit(composer: ComposeWriter, key: Int, kind: String, props: Map<String, Any?>, content: TriFunction?) {
        composer.startReplaceGroup(key)
        composer.startNode()
        if (composer.inserting) {
            composer.createNode(FactoryWrapper(Func0 { ComposeWriter.Node(kind) }))
        } else {
            composer.useNode()
        }
        for ((name, value) in props) {
            setNodeProperty(composer, value, Func2 { node, newValue -> (node as ComposeWriter.Node).props[name] = newValue })
        }
        content?.invoke(null, composer, 0)
        composer.endGroup(true)
        composer.endGroup(false)
    }
}
