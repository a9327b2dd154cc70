// Stand-in for the Compose runtime's Updater.set: sets a node property only when it is new or changed.
package androidx.compose.runtime

object NodeUpdater {
    /**
     * Applies block(node, value) when inserting or when value differs from the remembered one,
     * which it then replaces.
     */
    fun <N, T> set(block: (N, T) -> Unit, composer: SlotComposer, value: T) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(block, value)
        }
    }
}
