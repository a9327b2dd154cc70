// Stand-in for the Compose runtime's Updater.set: sets a node property only when it is new or changed.
package androidx.compose.runtime

object b_2 {
    /**
     * Applies block(node, value) when inserting or when value differs from the remembered one,
     * which it then replaces.
     */
    fun <N, T> q(block: (N, T) -> Unit, composer: n_2, value: T) {
        if (composer.O || composer.G() != value) {
            composer.b0(value)
            composer.c(block, value)
        }
    }
}
