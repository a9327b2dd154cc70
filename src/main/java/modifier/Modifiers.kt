package modifier

object Modifiers {
    /**
     * The empty modifier: joining it to another gives the other one unchanged.
     */
    @JvmField
    val instance: ComposeModifier = object : ComposeModifier {
        override fun then(other: ComposeModifier): ComposeModifier {
            return other
        }

        override fun toString(): String {
            return "Modifier"
        }
    }
}
