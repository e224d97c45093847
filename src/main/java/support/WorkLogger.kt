/*
 * One shared instance from get() forwards debug messages to Log.d and warnings to Log.w, under the
 * caller's tag.
 */
package support

import android.util.Log

/** The work library's logger, writing to android.util.Log. */
class WorkLogger private constructor() {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }

    companion object {
        private val logger = WorkLogger()

        fun get(): WorkLogger = logger
    }
}
