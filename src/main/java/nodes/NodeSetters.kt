/*
 * One shared setter that stores its second argument under "modifier" in the node's props.
 */
package nodes

import compose.ComposeWriter
import functions.Func2

object NodeSetters {
    /** Sets a node's modifier. */
    @JvmField
    val MODIFIER = Func2 { node, modifier -> (node as ComposeWriter.Node).props["modifier"] = modifier }
}
