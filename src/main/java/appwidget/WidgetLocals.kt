package appwidget

import android.os.Bundle
import compose.ComposeWriter
import functions.Func0

object WidgetLocals {
    /** The widget's options Bundle; an empty one when none is provided. */
    val OPTIONS = ComposeWriter.Local("LocalAppWidgetOptions", Func0 { Bundle() })
}
