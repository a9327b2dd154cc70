package textcontext

object LocalTextContext {
    /**
     * Key of the composer's locals map for the text context; Text accepts only a missing or null
     * value.
     */
    @JvmField
    val local: Any = Any()
}
