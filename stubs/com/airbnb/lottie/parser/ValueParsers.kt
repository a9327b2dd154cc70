// Stand-in for an animation library's value parsers: a number, a point [x, y] and a shape's points [[x, y], ...].
package com.airbnb.lottie.parser

import android.graphics.PointF

/** A number, or a one-element array of one, times the scale. */
object FloatParser : (Any?, Float) -> Any? {
    override fun invoke(v: Any?, s: Float): Any? = ((if (v is List<*>) v[0] else v) as Number).toFloat() * s
}

object PointFParser : (Any?, Float) -> Any? {
    override fun invoke(v: Any?, s: Float): Any? {
        val xy = v as List<*>
        return PointF((xy[0] as Number).toFloat() * s, (xy[1] as Number).toFloat() * s)
    }
}

object ShapeDataParser : (Any?, Float) -> Any? {
    override fun invoke(v: Any?, s: Float): Any? = (v as List<*>).map { PointFParser(it, s) }
}
