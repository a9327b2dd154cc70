package unit

import androidx.compose.ui.unit.Dp

/**
 * Dp helpers over raw float values, following androidx.compose.ui.unit.Dp.
 */
object DpUtils {
    /**
     * Compares as Dp does, by Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
     */
    @JvmStatic
    fun areEqual(a: Float, b: Float): Boolean {
        return Dp(a) == Dp(b)
    }

    /**
     * The Dp text, for example "1.0.dp", or "Dp.Unspecified" for NaN.
     */
    @JvmStatic
    fun format(value: Float): String {
        return Dp(value).toString()
    }
}
