package layout

import compose.ComposeFunctions
import compose.ComposeWriter
import glance.EmptyModifier
import glance.WidgetModifier
import runtime.TriFunction

object ColumnLayout {
    /**
     * Emits a column node and composes content inside it. Bits 0, 1 and 2 of defaults give the
     * empty modifier and alignment 0 (top, start) in place of the arguments.
     */
    @JvmStatic
    fun column(
        modifier: WidgetModifier?,
        verticalAlignment: Int,
        horizontalAlignment: Int,
        content: TriFunction,
        composer: ComposeWriter,
        changed: Int,
        defaults: Int,
    ) {
        val props = linkedMapOf<String, Any?>(
            "modifier" to if ((defaults and 1) != 0) EmptyModifier.INSTANCE else modifier,
            "verticalAlignment" to if ((defaults and 2) != 0) 0 else verticalAlignment,
            "horizontalAlignment" to if ((defaults and 4) != 0) 0 else horizontalAlignment,
        )
        ComposeFunctions.emit(composer, 1330458112, "column", props, content)
    }
}
