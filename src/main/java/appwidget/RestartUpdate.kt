package appwidget

import app.glance.widget.GlanceUtils
import compose.ComposeWriter
import functions.Func2

/**
 * Composes again the call that built it, forced by bit 0: WidgetSizeContent when built with
 * (sizeMode, size, ...), SizeDebugBox when built with (size, sizeMode, ...).
 */
class RestartUpdate private constructor(
    private val sizeMode: WidgetSizeMode,
    private val size: Long,
    private val content: Func2,
    private val changed: Int,
    private val debugBox: Boolean,
) : Func2 {
    constructor(sizeMode: WidgetSizeMode, size: Long, content: Func2, changed: Int) :
        this(sizeMode, size, content, changed, false)

    constructor(size: Long, sizeMode: WidgetSizeMode, content: Func2, changed: Int) :
        this(sizeMode, size, content, changed, true)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposeWriter
        if (debugBox) {
            GlanceUtils.SizeDebugBox(changed or 1, size, content, composer, sizeMode)
        } else {
            GlanceUtils.WidgetSizeContent(changed or 1, size, content, composer, sizeMode)
        }
        return null
    }
}
