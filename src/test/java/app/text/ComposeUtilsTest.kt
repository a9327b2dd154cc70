/*
 * Drives ComposeUtils under Robolectric. The Text composable is run through a SlotComposer with a
 * map of composition locals and compositeKeyHash 77. The single LayoutNode it emits is then
 * inspected for its modifier chain, measure policy, locals and key. Re-invoking the update scope
 * the composer keeps shows that a second run with equal arguments skips. The remaining tests cover
 * standalone helpers: packed text ranges, the paragraph cache, buffer sealing, failure unwrapping,
 * Android calls made through the application context, and BorderStroke's value semantics.
 */
package app.text

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringElement
import androidx.compose.foundation.text.modifiers.TextStringSimpleElement
import androidx.compose.runtime.SlotComposer
import border.BorderStroke
import border.ConstraintsMeasurePolicy
import buffer.BufferBacking
import buffer.BufferView
import font.FontFamilyResolver
import geometry.DensityScope
import geometry.TextLayoutConstraints
import graphics.SolidColorBrush
import java.io.File
import layout.LayoutNode
import layout.TextUpdateScope
import locals.ComposeLocals
import modifier.CombinedModifier
import modifier.Modifiers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import paragraph.ParagraphCache
import style.TextStyle
import textcontext.LocalTextContext
import textmodel.AnnotatedString

@RunWith(RobolectricTestRunner::class)
class ComposeUtilsTest {
    private val resolver = FontFamilyResolver()
    private val style = AnnotatedString("s")

    /**
     * Mutable so a test can add locals after the first composition; the composer is handed this
     * same map.
     */
    private val locals = mutableMapOf<Any, Any?>(ComposeLocals.fontFamilyResolver to resolver)

    private fun compose(textStyle: TextStyle?, maxLines: Int = 2, minLines: Int = 1): SlotComposer {
        val composer = SlotComposer(locals, 77)
        ComposeUtils.Text("hi", Modifiers.instance, style, textStyle, 1, true, maxLines, minLines, composer, 0)
        return composer
    }

    @Test
    fun textEmitsOneNodeEndingInTheStringElement() {
        val composer = compose(null)
        val node = composer.nodes.single() as LayoutNode
        // The string element carries the same style, resolver, 1, true and line limits passed to
        // Text, and it is the inner end of the combined modifier.
        assertEquals(
            TextStringSimpleElement("hi", style, resolver, 1, true, 2, 1),
            (node.modifier as CombinedModifier).inner,
        )
        assertSame(ConstraintsMeasurePolicy.INSTANCE, node.measurePolicy)
        assertSame(composer.currentCompositionLocalMap, node.localMap)
        assertEquals(77, node.compositeKeyHash)
    }

    @Test
    fun textWithStyleEndsInTheAnnotatedElement() {
        val inner = ((compose(TextStyle()).nodes.single() as LayoutNode).modifier as CombinedModifier).inner
        assertTrue(inner is TextAnnotatedStringElement)
    }

    @Test
    fun textChecksLineLimits() {
        // Zero maxLines is reported together with minLines, so this check runs before the order
        // check, which 1 > 0 would also fail.
        val zero = assertThrows(IllegalArgumentException::class.java) { compose(null, maxLines = 0) }
        assertEquals("both minLines 1 and maxLines 0 must be greater than zero", zero.message)
        val order = assertThrows(IllegalArgumentException::class.java) { compose(null, maxLines = 1, minLines = 2) }
        assertEquals("minLines 2 must be less than or equal to maxLines 1", order.message)
    }

    @Test
    fun recompositionWithSameArgumentsSkipsAndKeepsTheNode() {
        val composer = compose(null)
        val node = composer.nodes.single() as LayoutNode
        val modifier = node.modifier
        // The composer keeps the scope that recomposes this Text; invoking it with the composer
        // recomposes Text in place.
        val first = composer.scope!!.updateScope
        assertTrue(first is TextUpdateScope)
        // A running body would throw on a set text context, so getting through shows the skip.
        locals[LocalTextContext.local] = Any()
        first!!(composer)
        assertSame(node, composer.nodes.single())
        assertSame(modifier, node.modifier)
        // Even a skipped run installs a fresh update scope.
        assertTrue(composer.scope!!.updateScope !== first)
    }

    @Test
    fun nodeMeasuresToTheConstraints() {
        val node = compose(null).nodes.single() as LayoutNode
        // Width 120 and height 40, packed by createTextRange, serve as the constraints; the node
        // takes exactly that size and lays out no lines.
        val result = node.measure(ComposeUtils.createTextRange(120, 40))
        assertEquals(120, result.width)
        assertEquals(40, result.height)
        assertTrue(result.lines.isEmpty())
    }

    @Test
    fun createTextRangePacksAndRejectsNegatives() {
        // The first value fills the high 32 bits and the second the low 32 bits: 2 << 32 | 5.
        assertEquals(0x0000000200000005L, ComposeUtils.createTextRange(2, 5))
        assertThrows(IllegalArgumentException::class.java) { ComposeUtils.createTextRange(-1, 5) }
        assertThrows(IllegalArgumentException::class.java) { ComposeUtils.createTextRange(2, -5) }
    }

    @Test
    fun obtainCachedParagraphHitsGivenOrSharedAndReplacesOnMiss() {
        val constraints = TextLayoutConstraints()
        val given = ParagraphCache(constraints, AnnotatedString("a"), DensityScope { 2f }, resolver)
        // Lookup order: the given cache if it matches every input, then the shared
        // ParagraphCache.cache, then a new cache that replaces the shared entry.
        val hit = ComposeUtils.obtainCachedParagraph(given, constraints, AnnotatedString("a"), DensityScope { 2f }, resolver)
        assertSame(given, hit)
        val created = ComposeUtils.obtainCachedParagraph(null, constraints, AnnotatedString("b"), DensityScope { 2f }, resolver)
        assertSame(created, ParagraphCache.cache)
        // The given cache holds "a", so the request for "b" falls through to the shared entry made
        // above.
        assertSame(created, ComposeUtils.obtainCachedParagraph(given, constraints, AnnotatedString("b"), DensityScope { 2f }, resolver))
        // A different density misses everywhere, so a new cache is built and becomes the shared
        // one.
        val other = ComposeUtils.obtainCachedParagraph(null, constraints, AnnotatedString("b"), DensityScope { 3f }, resolver)
        assertNotEquals(created, other)
        assertSame(other, ParagraphCache.cache)
    }

    @Test
    fun takeIfNotEmptySealsAndFallsBackToEmpty() {
        val view = BufferView(BufferBacking(3))
        assertSame(view, ComposeUtils.takeIfNotEmpty(view))
        assertTrue(view.backing.sealed)
        // A zero-length view is swapped for the shared BufferView.empty.
        assertSame(BufferView.empty, ComposeUtils.takeIfNotEmpty(BufferView(BufferBacking(0))))
    }

    @Test
    fun failureRethrowsOnlyItsException() {
        val error = IllegalStateException("x")
        val failure = ComposeUtils.failure(error)
        assertSame(error, assertThrows(IllegalStateException::class.java) { ComposeUtils.throwOnFailure(failure) })
        // Any value that is not a failure, null included, passes without throwing.
        ComposeUtils.throwOnFailure(null)
        ComposeUtils.throwOnFailure("ok")
    }

    @Test
    fun ensureWebViewCacheDirCreatesTheFolder() {
        val app: Application = RuntimeEnvironment.getApplication()
        ComposeUtils.ensureWebViewCacheDir()
        // The folder is created under the app cache directory, with every missing parent.
        assertTrue(File(app.cacheDir, "org.chromium.android_webview/Default/Cache").isDirectory)
    }

    @Test
    fun isPackageInstalledFindsOnlyKnownPackages() {
        assertTrue(ComposeUtils.isPackageInstalled(RuntimeEnvironment.getApplication().packageName))
        assertFalse(ComposeUtils.isPackageInstalled(""))
        assertFalse(ComposeUtils.isPackageInstalled("no.such.package"))
    }

    @Test
    fun openUrlStartsAViewIntent() {
        ComposeUtils.openUrl("https://example.com/a")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/a"), intent.data)
    }

    @Test
    fun logInfoLogsAtInfo() {
        ComposeUtils.logInfo("a", 1)
        // The arguments are logged joined by ", ".
        val log = ShadowLog.getLogs().single { it.msg.contains("a, 1") }
        assertEquals(Log.INFO, log.type)
    }

    @Test
    fun borderStrokeEqualityHashAndText() {
        val stroke = BorderStroke(1f, SolidColorBrush(0xFF0000L))
        assertEquals(BorderStroke(1f, SolidColorBrush(0xFF0000L)), stroke)
        assertNotEquals(BorderStroke(2f, SolidColorBrush(0xFF0000L)), stroke)
        // The hash is the brush hash plus 31 times the width's float bits, and the brush hashes as
        // its color.
        assertEquals(0xFF0000L.hashCode() + 31 * 1f.toRawBits(), stroke.hashCode())
        // 0xFF0000 prints in decimal as 16711680, and the width gets a .dp suffix.
        assertEquals("BorderStroke(width=1.0.dp, brush=SolidColorBrush(color=16711680))", stroke.toString())
    }
}
