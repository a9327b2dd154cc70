// Stand-in for an animation library's utils: `dpScale()` is the display density.
package com.airbnb.lottie.utils

import android.content.res.Resources

object Utils {
    fun dpScale(): Float = Resources.getSystem().displayMetrics.density
}
