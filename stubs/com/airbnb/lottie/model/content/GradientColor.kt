// Stand-in for an animation library's gradient colour: stop positions and ARGB colours.
package com.airbnb.lottie.model.content

import kotlin.math.roundToInt

class GradientColor(val positions: FloatArray, val colors: IntArray) {
    /** A new gradient with the colours sampled (linearly, per channel) at [positions]. */
    fun copyWithPositions(positions: FloatArray) = GradientColor(positions, IntArray(positions.size) { colorAt(positions[it]) })

    private fun colorAt(p: Float): Int {
        if (p <= positions[0]) return colors[0]
        for (j in 1 until positions.size) {
            if (p <= positions[j]) return lerp(colors[j - 1], colors[j], (p - positions[j - 1]) / (positions[j] - positions[j - 1]))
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
