package locals

/**
 * Keys of the composer's locals map. Each key is a distinct object, compared by identity.
 */
object ComposeLocals {
    /**
     * Maps to the FontFamilyResolver the text elements use.
     */
    @JvmField
    val fontFamilyResolver: Any = Any()
}
