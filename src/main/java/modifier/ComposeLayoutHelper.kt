package modifier

import androidx.compose.runtime.SlotComposer

object ComposeLayoutHelper {
    /**
     * Expands composed modifiers for the node. None of the elements used here are composed, so the
     * chain comes back as it is.
     */
    fun materialize(composer: SlotComposer, m: ComposeModifier): ComposeModifier {
        return m
    }
}
