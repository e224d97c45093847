package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Jobs and scopes from kotlinx.coroutines. */
object CoroutineBuilders {
    /** A job whose children fail without cancelling each other. */
    @JvmStatic
    fun supervisorJob(): CompletableJob = SupervisorJob()

    /** A scope running in context. */
    @JvmStatic
    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
