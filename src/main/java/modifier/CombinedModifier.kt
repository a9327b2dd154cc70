package modifier

/**
 * Two modifiers joined by then: outer comes first and inner last, so a chain ends in the inner of
 * its outermost link. Equal by value.
 */
data class CombinedModifier(val outer: ComposeModifier, val inner: ComposeModifier) : ComposeModifier
