package insets

import android.view.WindowInsets

/** Builds empty window insets with the platform builder of API 29. */
open class InsetsBuilder29 : InsetsBuilderLegacy() {
    override fun build(): WindowInsets = WindowInsets.Builder().build()
}
