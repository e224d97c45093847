package trackui

import compose.ComposeWriter
import runtime.TriFunction
import ui.UiFunctions

/** The track card's column: a text with the name, then one with the artists. */
class TrackInfoContent(val name: String, val size: Long, val artistText: String) : TriFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as ComposeWriter
        UiFunctions.text(name, composer)
        UiFunctions.text(artistText, composer)
        return null
    }
}
