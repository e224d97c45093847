package app.glance.widget

/** What the running platform offers to the HTTP calls. */
object RuntimePlatform {
    /**
     * A throwable recording where it was made, which a call keeps so that a response left unclosed
     * can be reported with the place that opened it.
     */
    fun stackTraceForCloseable(): Any? = Throwable("response.body().close()")
}
