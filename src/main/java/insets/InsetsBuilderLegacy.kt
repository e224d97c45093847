package insets

import android.graphics.Rect
import android.view.WindowInsets

/**
 * Builds empty window insets before API 29, which has no public builder: the platform's
 * WindowInsets(Rect) constructor is reached by reflection.
 */
open class InsetsBuilderLegacy {
    open fun build(): WindowInsets =
        WindowInsets::class.java.getConstructor(Rect::class.java).newInstance(Rect())
}
