package graphics

/**
 * A brush of one color, with value semantics: equal, hashed and printed by its color.
 */
data class SolidColorBrush(@JvmField val color: Long)
