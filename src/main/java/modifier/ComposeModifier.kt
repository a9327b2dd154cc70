package modifier

/**
 * A link in a modifier chain. Joining with the empty modifier keeps this one; anything else is
 * appended after it.
 */
interface ComposeModifier {
    infix fun then(other: ComposeModifier): ComposeModifier {
        return if (other === Modifiers.instance) this else CombinedModifier(this, other)
    }
}
