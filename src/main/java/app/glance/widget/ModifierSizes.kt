package app.glance.widget

import glance.WidgetModifier

object ModifierSizes {
    /** The element giving a width and height of dp. */
    data class Size(val dp: Int)

    /** modifier followed by a width and height of dp. */
    @JvmStatic
    fun size(modifier: WidgetModifier, dp: Int): WidgetModifier = modifier.then(Size(dp))
}
