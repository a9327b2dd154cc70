/*
 * Checks the helpers gathered in DownloadUtils' companion one group at a time. The groups are
 * null-first comparison, search over paragraph spans, read-only singleton lists, coroutine-context
 * lookup, removal and merging, suppressed exceptions, builder finishing, and Lottie keyframe
 * parsing from JSON. Each helper is called directly with small inputs, and its result is compared
 * to a value worked out by hand. The keyframe test runs at xhdpi, so parsers that scale by screen
 * density multiply by 2.
 */
package app.download

import android.graphics.PointF
import android.util.JsonReader
import androidx.compose.ui.text.ParagraphInfo
import com.airbnb.lottie.model.content.GradientColor
import app.download.DownloadUtils.Companion as U
import java.io.StringReader
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DownloadUtilsTest {
    /**
     * Compares by value only; compareNullable settles the null cases before this is reached, since
     * other!! would throw on null.
     */
    private class N(val v: Int) : Comparable<N?> {
        override fun compareTo(other: N?) = v - other!!.v
    }

    private fun json(text: String) = JsonReader(StringReader(text))
    private val comp = com.airbnb.lottie.LottieComposition()

    @Test
    fun comparesSearchesAndWraps() {
        val one = N(1)
        assertEquals(0, U.compareNullable<N?>(null, null))
        assertEquals(0, U.compareNullable<N?>(one, one))
        assertEquals(-1, U.compareNullable<N?>(null, one))
        assertEquals(1, U.compareNullable<N?>(one, null))
        assertTrue(U.compareNullable<N?>(one, N(2)) < 0)

        val spans = listOf(ParagraphInfo(0, 5, 10, 15), ParagraphInfo(5, 9, 15, 19))
        assertEquals(1, U.findIndexByStart(7, spans))
        // A miss returns minus the insertion point minus one: 9 lies past both spans, so -(2) - 1
        // = -3, and an empty list gives -1.
        assertEquals(-3, U.findIndexByStart(9, spans))
        assertEquals(-1, U.findIndexByStart(7, emptyList()))
        assertEquals(0, U.findIndexByEnd(10, spans))
        // 9 comes before the first span's 10, so the insertion point is 0 and the result is -1.
        assertEquals(-1, U.findIndexByEnd(9, spans))

        val single = U.toSingletonList<String?>(null)
        assertEquals(listOf(null), single)
        assertThrows(UnsupportedOperationException::class.java) { (single as MutableList<String?>).add("x") }
    }

    @Test
    fun coroutineContextHelpers() {
        val name = CoroutineName("a")
        val job = Job()
        assertSame(name, U.getElementByKey(name, CoroutineName))
        assertNull(U.getElementByKey(name, Job))
        // Removing the only element leaves the empty context, and removing an absent key returns
        // the context unchanged.
        assertSame(EmptyCoroutineContext, U.minusKey(name, CoroutineName))
        assertSame(name, U.minusKey(name, Job))

        val merged = U.mergeContext(name, job)
        assertSame(name, merged[CoroutineName])
        assertSame(job, merged[Job])
        assertSame(name, U.mergeContext(name, EmptyCoroutineContext))
    }

    @Test
    fun suppressionEmojiSetAndBuilders() {
        val e = Exception("e")
        val other = Exception("other")
        U.addSuppressed(e, other)
        // Adding an exception to itself is skipped instead of throwing, so only other is recorded.
        U.addSuppressed(e, e)
        assertArrayEquals(arrayOf<Throwable>(other), e.suppressed)

        assertNotNull(U.getEmojiConsistencySet())

        val full = w3.b_2().apply { put("k", 1) }
        assertSame(full, U.finishBuilder(full))
        assertTrue(full.h)
        assertThrows(UnsupportedOperationException::class.java) { full.put("x", 2) }
        // An empty builder is not returned; the result is w3.b_2.i instead.
        assertSame(w3.b_2.i, U.finishBuilder(w3.b_2()))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun keyframesFromJson() {
        val floats = U.createFloatKeyframes(json("""{"a":1,"k":[{"t":0,"s":[1],"e":[2]},{"t":9,"s":[2]}]}"""), comp)
        assertEquals(listOf(1f to 2f, 2f to null), floats.keyframes.map { it.startValue to it.endValue })
        // With scaling on, 3 is multiplied by the xhdpi density of 2; with it off, the value stays
        // 3.
        assertEquals(6f, U.createScalarKeyframes(json("""{"k":3}"""), comp, true).keyframes.single().startValue)
        assertEquals(3f, U.createScalarKeyframes(json("""{"k":3}"""), comp, false).keyframes.single().startValue)
        val point = U.createPointKeyframes(json("""{"k":[1,2]}"""), comp).keyframes.single()
        // A static value gives one keyframe whose start and end are the same point, unscaled.
        assertEquals(PointF(1f, 2f), point.startValue)
        assertEquals(PointF(1f, 2f), point.endValue)
        val path = U.createPathKeyframes(json("""{"k":[[1,2],[3,4]]}"""), comp).keyframes.single()
        // Path points are scaled by the density: (1, 2) and (3, 4) become (2, 4) and (6, 8).
        assertEquals(listOf(PointF(2f, 4f), PointF(6f, 8f)), path.startValue)

        // Start: black to white plus an alpha stop at 0.5 (3 positions); end: red to blue (2).
        val start = "[0,0,0,0,1,1,1,1,0.5,1]"
        val end = "[0,1,0,0,1,0,0,1]"
        val frames = U.createFloatArrayKeyframes(
            json("""{"k":[{"t":0,"s":$start,"e":$end},{"t":5,"s":$end,"e":$end},{"t":9,"s":$end}]}"""), comp, 2
        ).keyframes.map { (it.startValue as GradientColor) to it.endValue as GradientColor? }
        val merged = floatArrayOf(0f, 0.5f, 1f)
        val (s0, e0) = frames[0]
        assertArrayEquals(merged, s0.positions, 0f)
        assertArrayEquals(merged, e0!!.positions, 0f)
        // Both ends gain the 0.5 stop. Halfway from black to white is 0xFF808080 and halfway from
        // red to blue is 0xFF800080. The start keeps full alpha because its alpha stop is 1.
        assertArrayEquals(intArrayOf(0xFF000000.toInt(), 0xFF808080.toInt(), -1), s0.colors)
        assertArrayEquals(intArrayOf(0xFFFF0000.toInt(), 0xFF800080.toInt(), 0xFF0000FF.toInt()), e0.colors)
        // Equal lengths and a missing end are left as parsed.
        assertArrayEquals(floatArrayOf(0f, 1f), frames[1].first.positions, 0f)
        assertArrayEquals(floatArrayOf(0f, 1f), frames[1].second!!.positions, 0f)
        assertArrayEquals(floatArrayOf(0f, 1f), frames[2].first.positions, 0f)
        assertNull(frames[2].second)
    }
}
