// Stand-in for an animation library's utils: `c()` is the display density.
package y2

import android.content.res.Resources

object j_2 {
    fun c(): Float = Resources.getSystem().displayMetrics.density
}
