package nodes

import app.glance.widget.GlanceUtils
import compose.ComposeWriter
import functions.Func2
import glance.WidgetModifier
import oss.krtirtho.spotube.glance.models.Track

/** Composes Spacer (kind 0) or TrackCard (kind 1) again with its value, forced by bit 0. */
class RestartLambda(private val value: Any?, private val changed: Int, private val kind: Int) : Func2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposeWriter
        if (kind == 0) {
            GlanceUtils.Spacer(value as WidgetModifier, composer, changed or 1)
        } else {
            GlanceUtils.TrackCard(value as Track?, composer, changed or 1)
        }
        return null
    }
}
