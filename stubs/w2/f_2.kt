// Stand-in for an animation library's value parsers: b, c a number; d a point [x, y]; f a path [[x, y], ...].
package w2

import android.graphics.PointF

object f_2 {
    /** A number, or a one-element array of one, times the scale. */
    val b: (Any?, Float) -> Any? = { v, s -> ((if (v is List<*>) v[0] else v) as Number).toFloat() * s }
    val c = b
    val d: (Any?, Float) -> Any? = { v, s ->
        val xy = v as List<*>
        PointF((xy[0] as Number).toFloat() * s, (xy[1] as Number).toFloat() * s)
    }
    val f: (Any?, Float) -> Any? = { v, s -> (v as List<*>).map { d(it, s) } }
}
