package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers in use. */
object DispatcherSet {
    /** The dispatcher for blocking IO work. */
    @JvmField
    val IO: CoroutineDispatcher = Dispatchers.IO
}
