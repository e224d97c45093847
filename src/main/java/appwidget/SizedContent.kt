package appwidget

import functions.Func2
import runtime.TriFunction

/** SizeDebugBox's content: composes content with the composer it is given. */
class SizedContent(private val content: Func2, val size: Long, val sizeMode: WidgetSizeMode) : TriFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = content.invoke(p2, 0)
}
