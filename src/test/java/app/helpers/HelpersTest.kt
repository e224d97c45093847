/*
 * Checks the small GlanceUtils helpers in plain JVM tests: byte range comparison and bounds
 * checks, string building for elements and comma-separated placeholders, mode mapping, a coroutine
 * tracer's context, and renderer option locking. Each test calls the helpers directly and asserts
 * on the returned values or thrown exceptions. The tests share no state and can run in any order.
 */
package app.helpers

import app.glance.widget.GlanceUtils
import errors.UnmatchedBranchError
import functions.Func1
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import rendering.RendererOptions

class HelpersTest {
    @Test
    fun emptyPersistentMap() {
        assertTrue(GlanceUtils.emptyPersistentMap().isEmpty())
    }

    @Test
    fun byteRangesBoundsAndBits() {
        val a = byteArrayOf(1, 2, 3)
        val b = byteArrayOf(9, 2, 3)
        // With offsets 1 and a count of 2 the compared bytes are {2,3} and {2,3}, so they match.
        // From offset 0 the first bytes are 1 and 9, so they differ. A count of zero matches
        // without comparing anything.
        assertTrue(GlanceUtils.regionMatches(1, 1, 2, a, b))
        assertFalse(GlanceUtils.regionMatches(0, 0, 2, a, b))
        assertTrue(GlanceUtils.regionMatches(0, 0, 0, a, b))

        // For size 10, offset 8 plus count 2 ends exactly at the end and passes. Count 3 would
        // reach 11, so it throws with all three values in the message.
        GlanceUtils.checkOffsetAndCount(10, 8, 2)
        val e = assertThrows(ArrayIndexOutOfBoundsException::class.java) { GlanceUtils.checkOffsetAndCount(10, 8, 3) }
        assertEquals("size=10 offset=8 byteCount=3", e.message)
        // A negative offset, a negative count and an offset past the size each throw, even when
        // the count is zero.
        for ((offset, count) in listOf(-1L to 0L, 0L to -1L, 11L to 0L)) {
            assertThrows(ArrayIndexOutOfBoundsException::class.java) { GlanceUtils.checkOffsetAndCount(10, offset, count) }
        }

        assertEquals(1 shl 7, GlanceUtils.mixBits(1, 12))
    }

    @Test
    fun appendsElementsAndPlaceholders() {
        val s = StringBuilder()
        // With a null mapper each value is appended in its plain string form, giving "null", "c"
        // and "2.5" with no separators.
        GlanceUtils.appendElement(s, 1, Func1 { "<$it>" })
        GlanceUtils.appendElement(s, null, null)
        GlanceUtils.appendElement(s, 'c', null)
        GlanceUtils.appendElement(s, 2.5, null)
        assertEquals("<1>nullc2.5", s.toString())

        val p = StringBuilder()
        // Three placeholders are joined by commas with no trailing comma, and a count of zero
        // appends nothing.
        GlanceUtils.appendPlaceholders(p, 3)
        GlanceUtils.appendPlaceholders(p, 0)
        assertEquals("?,?,?", p.toString())
    }

    @Test
    fun compatModes() {
        // Inputs 0, 1 and 2 map to 3, 1 and 2. Input 3 matches no branch and throws
        // UnmatchedBranchError.
        assertEquals(listOf(3, 1, 2), (0..2).map { GlanceUtils.toCompatMode(it) })
        assertThrows(UnmatchedBranchError::class.java) { GlanceUtils.toCompatMode(3) }
    }

    @Test
    fun tracerRunsOnIoUnderASupervisor() {
        val tracer = GlanceUtils.createTracer("prefs")
        assertEquals("prefs", tracer.name)
        val context = tracer.scope.coroutineContext
        assertSame(Dispatchers.IO, context[ContinuationInterceptor])
        // A child job is failed on purpose, yet the scope's job stays active, which holds only if
        // that job is a supervisor.
        val supervisor = context[Job]!!
        Job(supervisor).completeExceptionally(RuntimeException())
        assertTrue(supervisor.isActive)
    }

    @Test
    fun rendererGetsLockedOptions() {
        var seen: RendererOptions? = null
        var lockedInside = true
        // The callback sees the options while they are still unlocked. Afterwards the renderer
        // exposes that same object, now locked.
        val renderer = GlanceUtils.buildRenderer(Func1 {
            seen = it as RendererOptions
            lockedInside = it.isLocked
            null
        })
        assertFalse(lockedInside)
        assertSame(seen, renderer.options)
        assertTrue(renderer.options.isLocked)
    }
}
