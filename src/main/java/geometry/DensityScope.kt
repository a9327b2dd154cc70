package geometry

/**
 * Gives the screen density, pixels per dp.
 */
fun interface DensityScope {
    fun getDensity(): Float
}
