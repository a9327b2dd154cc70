// Stand-in for an animation library's gradient parser: `a` colour stops [pos, r, g, b]*, then optional [pos, alpha]*.
package X3

import kotlin.math.roundToInt

class i : (Any?, Float) -> Any? {
    /** Colour stop count. */
    var a = 0

    /** Channels are 0..1. Alpha stop positions join the colour positions; both are sampled there. */
    override fun invoke(value: Any?, scale: Float): Any {
        val n = (value as List<*>).map { (it as Number).toFloat() }
        val positions = FloatArray(a) { n[it * 4] }
        val gradient = t2.d_2(positions, IntArray(a) {
            (0xFF shl 24) or (ch(n[it * 4 + 1]) shl 16) or (ch(n[it * 4 + 2]) shl 8) or ch(n[it * 4 + 3])
        })
        val alphaCount = (n.size - a * 4) / 2
        if (alphaCount <= 0) return gradient
        val alphaPositions = FloatArray(alphaCount) { n[a * 4 + it * 2] }
        val alphas = t2.d_2(alphaPositions, IntArray(alphaCount) { ch(n[a * 4 + it * 2 + 1]) shl 24 })
        val all = (positions + alphaPositions).sorted().distinct().toFloatArray()
        val rgb = gradient.b(all).colors
        val alpha = alphas.b(all).colors
        return t2.d_2(all, IntArray(all.size) { (rgb[it] and 0xFFFFFF) or (alpha[it] and (0xFF shl 24)) })
    }

    private fun ch(f: Float) = (f * 255).roundToInt()
}
