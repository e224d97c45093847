/*
 * Tests the widget composition helpers in GlanceUtils against a recording ComposeWriter that keeps
 * a tree of emitted nodes. provide runs a body inside a composition with the given locals
 * supplied. sizes sets SDK_INT, supplies widget options and records the LOCAL_SIZE seen by each
 * content call. card composes a TrackCard at a given height. The tests cover lambda reuse, the
 * sizes each mode composes, skipping unchanged content, the spacer and track card node trees, and
 * restart scope compatibility.
 */
package app.widget

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.SizeF
import app.glance.widget.GlanceUtils
import app.glance.widget.ModifierSizes
import appwidget.*
import compose.*
import dimens.CornerSize
import dpsize.SizeUtils
import functions.Func1
import functions.Func2
import glance.BitmapSource
import glance.Locals
import glance.WidgetModifier
import oss.krtirtho.spotube.glance.models.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.util.ReflectionHelpers
import runtime.TriFunction
import units.PackedSize
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    /**
     * Packs a width and height in dp into the PackedSize form used by the size locals and modes.
     */
    private fun p(w: Float, h: Float) = PackedSize(SizeUtils.dpSize(w, h))

    private fun provide(w: ComposeWriter, vararg v: ProvidedLocalValue, body: (ComposeWriter) -> Unit) =
        w.compose(Func1 { c ->
            ComposeFunctions.provideLocals(arrayOf(*v), TriFunction { _, c2, _ -> body(c2 as ComposeWriter) }, c as ComposeWriter, 0)
        })

    private fun sizes(mode: WidgetSizeMode, options: Bundle = Bundle(), sdk: Int = 35): List<PackedSize> {
        // Every call overwrites SDK_INT, defaulting to 35. Passing 30 lets a test check the result
        // on an older level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        val seen = ArrayList<PackedSize>()
        val content = Func2 { c, _ -> seen.add((c as ComposeWriter).consume(Locals.LOCAL_SIZE) as PackedSize) }
        provide(ComposeWriter(), ProvidedLocalValue(WidgetLocals.OPTIONS, options)) {
            // The content gets 10x20 as its given size. This is what it sees when the options
            // yield nothing.
            GlanceUtils.WidgetSizeContent(0, p(10f, 20f).packedValue, content, it, mode)
        }
        return seen
    }

    /**
     * Builds options with the four bound keys. Exact mode turns these into min width by max height
     * and max width by min height, which is 100x160 and 200x80 below.
     */
    private fun bounds(minW: Int, maxW: Int, minH: Int, maxH: Int) = Bundle().apply {
        putInt("appWidgetMinWidth", minW); putInt("appWidgetMaxWidth", maxW)
        putInt("appWidgetMinHeight", minH); putInt("appWidgetMaxHeight", maxH)
    }

    @Test
    fun lambdaReusedWithLatestBlock() {
        val w = ComposeWriter()
        val got = ArrayList<Any?>()
        // Composing the same slot twice with different blocks returns one lambda object, and that
        // object runs the latest block. composableLambdaInstance, by contrast, makes a new object
        // on each call.
        for (v in listOf("a", "b")) w.compose(Func1 { c ->
            val l = GlanceUtils.rememberComposableLambda(c as ComposeWriter, 7, TriFunction { _, _, _ -> v })
            got.add(l); got.add(l.invoke(null, c, 0))
        })
        assertSame(got[0], got[2])
        assertEquals(listOf("a", "b"), listOf(got[1], got[3]))
        val t = TriFunction { _, _, _ -> 1 }
        assertNotSame(GlanceUtils.composableLambdaInstance(1, true, t), GlanceUtils.composableLambdaInstance(1, true, t))
    }

    @Test
    fun sizesPerMode() {
        // Single mode ignores the options. Exact mode with a sizes list drops the duplicate 100x50
        // and keeps the rest in order.
        assertEquals(listOf(p(10f, 20f)), sizes(SingleSizeMode))
        val exact = Bundle().apply { putParcelableArrayList("appWidgetSizes", arrayListOf(SizeF(100f, 50f), SizeF(100f, 50f), SizeF(200f, 80f))) }
        assertEquals(listOf(p(100f, 50f), p(200f, 80f)), sizes(ExactSizeMode, exact))
        assertEquals(listOf(p(100f, 160f), p(200f, 80f)), sizes(ExactSizeMode, bounds(100, 200, 80, 160)))
        // On level 30 with no options, exact mode falls back to the given 10x20. On the default
        // level, responsive mode composes each of its sizes in set order.
        assertEquals(listOf(p(10f, 20f)), sizes(ExactSizeMode, sdk = 30))
        val mode = ResponsiveSizeMode(setOf(p(50f, 50f), p(150f, 70f), p(90f, 150f), p(300f, 300f)))
        assertEquals(mode.sizes.toList(), sizes(mode))
        // Landscape 100x160 is closest to 90x150, portrait 200x80 to 150x70.
        assertEquals(listOf(p(90f, 150f), p(150f, 70f)), sizes(mode, bounds(100, 200, 80, 160), 30))
        // Nothing fits 10x20 or 20x10: the smallest size by area, composed once.
        assertEquals(listOf(p(50f, 50f)), sizes(mode, bounds(10, 20, 10, 20), 30))
    }

    @Test
    fun unchangedContentSkippedOnRecomposition() {
        val w = ComposeWriter()
        var runs = 0
        // Content runs for size 1, is skipped when size 1 composes again, and runs again for size
        // 2, giving two runs.
        val content = Func2 { _, _ -> runs++ }
        for (size in listOf(1L, 1L, 2L)) w.compose(Func1 { GlanceUtils.WidgetSizeContent(0, size, content, it as ComposeWriter, SingleSizeMode) })
        assertEquals(2, runs)
    }

    @Test
    fun spacerNode() {
        val w = ComposeWriter()
        // Spacer emits exactly one "spacer" node that carries the modifier unchanged.
        val m = ModifierSizes.size(RoundedModifier(CornerSize(1)), 3)
        w.compose(Func1 { GlanceUtils.Spacer(m, it as ComposeWriter, 0) })
        assertEquals("spacer", w.root.children.single().kind)
        assertEquals(m, w.root.children[0].props["modifier"])
    }

    /**
     * Supplies the app context and a size 100 wide at the given height, then returns the nodes
     * TrackCard emitted at the top level.
     */
    private fun card(track: Track?, height: Float): List<ComposeWriter.Node> {
        val w = ComposeWriter()
        provide(w, ProvidedLocalValue(Locals.LOCAL_CONTEXT, RuntimeEnvironment.getApplication()),
            ProvidedLocalValue(Locals.LOCAL_SIZE, p(100f, height))) { GlanceUtils.TrackCard(track, it, 0) }
        return w.root.children
    }

    private fun texts(nodes: List<ComposeWriter.Node>) = nodes[2].children.map { it.props["text"] }

    @Test
    fun trackCard() {
        // At height 100 the art is size 50 with corner 8, and at height 200 it is size 100.
        // Artists are joined by ", ", and a null track shows placeholder texts.
        val nodes = card(Track("Song", listOf(Artist("A"), Artist("B")), null), 100f)
        assertEquals(listOf("image", "spacer", "column"), nodes.map { it.kind })
        assertEquals("Album Art", nodes[0].props["contentDescription"])
        assertEquals(WidgetModifier(listOf(CornerSize(8), ModifierSizes.Size(50))), nodes[0].props["modifier"])
        assertEquals(listOf("Song", "A, B"), texts(nodes))
        assertEquals(listOf("<No Track>", "<No Artist>"), texts(card(null, 100f)))

        // A real PNG file is written so the card decodes it from the album image path, and the
        // bitmap keeps its 7-pixel width.
        val file = File.createTempFile("art", ".png")
        file.outputStream().use { Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val big = card(Track("S", null, Album(listOf(AlbumImage(file.path)))), 200f)
        assertEquals(7, (big[0].props["source"] as BitmapSource).bitmap.width)
        assertEquals(WidgetModifier(listOf(CornerSize(8), ModifierSizes.Size(100))), big[0].props["modifier"])
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: null for a missing file
        // A file that cannot be decoded still yields the same three nodes.
        val missing = card(Track("S", null, Album(listOf(AlbumImage(file.path + ".gone")))), 100f)
        assertEquals(listOf("image", "spacer", "column"), missing.map { it.kind })
    }

    @Test
    fun compatibleScopes() {
        val w = ComposeWriter()
        val g = ComposeWriter.Group(1)
        // A null first scope passes, as does a first scope with no writer or with an invalid
        // group. Otherwise the scopes must share a group, and a null second scope throws.
        val s = RestartScope(w, g)
        val other = RestartScope(w, ComposeWriter.Group(2))
        val dead = ComposeWriter.Group(3).apply { valid = false }
        assertTrue(GlanceUtils.isCompatibleScope(null, s))
        assertTrue(GlanceUtils.isCompatibleScope(RestartScope(null, g), other))
        assertTrue(GlanceUtils.isCompatibleScope(RestartScope(w, dead), other))
        assertTrue(GlanceUtils.isCompatibleScope(s, s))
        assertTrue(GlanceUtils.isCompatibleScope(s, RestartScope(w, g)))
        assertFalse(GlanceUtils.isCompatibleScope(s, other))
        assertThrows(NullPointerException::class.java) { GlanceUtils.isCompatibleScope(s, null) }
    }
}
