package glance

import compose.ComposeWriter
import functions.Func0

object Locals {
    /** The size (a PackedSize) the content is composed for. */
    val LOCAL_SIZE = ComposeWriter.Local("LocalSize", Func0 { throw IllegalStateException("No default size") })

    /** The Context the widget is composed in. */
    val LOCAL_CONTEXT = ComposeWriter.Local("LocalContext", Func0 { throw IllegalStateException("No default context") })
}
