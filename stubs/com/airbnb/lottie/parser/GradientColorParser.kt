// Stand-in for an animation library's gradient parser: `colorPoints` colour stops [pos, r, g, b]*, then optional [pos, alpha]*.
package com.airbnb.lottie.parser

import com.airbnb.lottie.model.content.GradientColor
import kotlin.math.roundToInt

class GradientColorParser : (Any?, Float) -> Any? {
    /** Colour stop count. */
    var colorPoints = 0

    /** Channels are 0..1. Alpha stop positions join the colour positions; both are sampled there. */
    override fun invoke(value: Any?, scale: Float): Any {
        val n = (value as List<*>).map { (it as Number).toFloat() }
        val positions = FloatArray(colorPoints) { n[it * 4] }
        val gradient = GradientColor(positions, IntArray(colorPoints) {
            (0xFF shl 24) or (ch(n[it * 4 + 1]) shl 16) or (ch(n[it * 4 + 2]) shl 8) or ch(n[it * 4 + 3])
        })
        val alphaCount = (n.size - colorPoints * 4) / 2
        if (alphaCount <= 0) return gradient
        val alphaPositions = FloatArray(alphaCount) { n[colorPoints * 4 + it * 2] }
        val alphas = GradientColor(alphaPositions, IntArray(alphaCount) { ch(n[colorPoints * 4 + it * 2 + 1]) shl 24 })
        val all = (positions + alphaPositions).sorted().distinct().toFloatArray()
        val rgb = gradient.copyWithPositions(all).colors
        val alpha = alphas.copyWithPositions(all).colors
        return GradientColor(all, IntArray(all.size) { (rgb[it] and 0xFFFFFF) or (alpha[it] and (0xFF shl 24)) })
    }

    private fun ch(f: Float) = (f * 255).roundToInt()
}
