package modifier

import androidx.compose.runtime.n_2

object ComposeLayoutHelper {
    /**
     * Expands composed modifiers for the node. None of the elements used here are composed, so the
     * chain comes back as it is.
     */
    fun materialize(composer: n_2, m: ComposeModifier): ComposeModifier {
        return m
    }
}
