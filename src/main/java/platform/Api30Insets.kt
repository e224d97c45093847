package platform

import android.content.Context
import android.view.WindowInsets
import android.view.WindowManager

/** Window calls that exist from API 30. */
class Api30Insets {
    /** The current insets of the window that context shows, from its current window metrics. */
    fun currentInsets(context: Context): WindowInsets =
        context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics.windowInsets

    companion object {
        @JvmField
        val INSTANCE = Api30Insets()
    }
}
