// Stand-in for an animation library's gradient colour: stop positions `a` and ARGB colours.
package t2

import kotlin.math.roundToInt

class d_2(val a: FloatArray, val colors: IntArray) {
    /** A new gradient with the colours sampled (linearly, per channel) at [positions]. */
    fun b(positions: FloatArray) = d_2(positions, IntArray(positions.size) { colorAt(positions[it]) })

    private fun colorAt(p: Float): Int {
        if (p <= a[0]) return colors[0]
        for (j in 1 until a.size) {
            if (p <= a[j]) return lerp(colors[j - 1], colors[j], (p - a[j - 1]) / (a[j] - a[j - 1]))
        }
        return colors.last()
    }

    private fun lerp(x: Int, y: Int, f: Float): Int {
        var r = 0
        for (shift in 0..24 step 8) {
            val cx = x ushr shift and 0xFF
            val cy = y ushr shift and 0xFF
            r = r or ((cx + (cy - cx) * f).roundToInt() shl shift)
        }
        return r
    }
}
