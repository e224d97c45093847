/*
 * A single private instance, reached through get(), passes each lookup straight to
 * Context.getDrawable, which resolves it with the context's theme.
 */
package resources

import android.content.Context
import android.graphics.drawable.Drawable

/** Loads drawables through the framework; one shared instance. */
class DrawableManager private constructor() {
    fun getDrawable(context: Context, resourceId: Int): Drawable? {
        return context.getDrawable(resourceId)
    }

    companion object {
        private val INSTANCE = DrawableManager()

        @JvmStatic
        fun get(): DrawableManager {
            return INSTANCE
        }
    }
}
