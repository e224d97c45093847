package ui

import compose.ComposeFunctions
import compose.ComposeWriter
import glance.BitmapSource
import glance.EmptyModifier
import glance.WidgetModifier
import kotlin.coroutines.CoroutineContext

/** Top-level UI and context functions. */
object UiFunctions {
    /** The two contexts combined; an element of added replaces one of the same key in context. */
    @JvmStatic
    fun plusContext(context: CoroutineContext, added: CoroutineContext): CoroutineContext = context + added

    /**
     * Emits an image node. Bits 2, 3 and 4 of defaults give the empty modifier, content scale 1
     * (fit) and no color filter in place of the arguments.
     */
    @JvmStatic
    fun image(
        source: BitmapSource,
        contentDescription: String?,
        modifier: WidgetModifier?,
        contentScale: Int,
        colorFilter: Any?,
        composer: ComposeWriter,
        changed: Int,
        defaults: Int,
    ) {
        val props = linkedMapOf(
            "source" to source,
            "contentDescription" to contentDescription,
            "modifier" to if ((defaults and 4) != 0) EmptyModifier.INSTANCE else modifier,
            "contentScale" to if ((defaults and 8) != 0) 1 else contentScale,
            "colorFilter" to if ((defaults and 16) != 0) null else colorFilter,
        )
        ComposeFunctions.emit(composer, -1431290226, "image", props, null)
    }

    /** Emits a text node. */
    @JvmStatic
    fun text(text: String, composer: ComposeWriter) {
        ComposeFunctions.emit(composer, 1244364484, "text", linkedMapOf<String, Any?>("text" to text), null)
    }
}
