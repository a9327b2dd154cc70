// Stand-in for the Compose runtime's composer: one restart group over a flat slot list, enough for Text to insert its node on the first pass and skip on the next.
package androidx.compose.runtime

/**
 * Built with the locals map that consume and currentCompositionLocalMap read and the
 * compoundKeyHash. The first pass appends each checked value, remembered value and node to the
 * slots; ending the restart group ends the pass, and later passes read the slots back from the
 * start.
 */
class SlotComposer(private val locals: Map<Any, Any?>, val compoundKeyHash: Int) {
    private val slots = ArrayList<Any?>()
    private var cursor = 0
    private var node: Any? = null

    /** Inserting: true until the first pass ends. */
    var inserting: Boolean = true
        private set

    /** Every node created, in order. */
    val nodes: MutableList<Any> = ArrayList()

    /** The restart scope, made by the first startRestartGroup. */
    var scope: Scope? = null
        private set

    class Scope {
        /** Run with the composer to recompose the group. */
        var updateScope: ((SlotComposer) -> Unit)? = null
    }

    private object Empty

    private fun next(): Any? = if (inserting) Empty else slots[cursor++]

    private fun store(value: Any?) {
        if (inserting) slots.add(value) else slots[cursor - 1] = value
    }

    /** Changed check by equals: true, storing value, when it differs from the slot. */
    fun changed(value: Any?): Boolean {
        val old = next()
        if (old == value) return false
        store(value)
        return true
    }

    /** Changed check where the same instance or an equal value counts as unchanged. */
    fun changedInstance(value: Any?): Boolean {
        val old = next()
        if (old === value || old == value) return false
        store(value)
        return true
    }

    /** Skipping is allowed once the first pass is over. */
    val skipping: Boolean get() = !inserting

    /** Starts the restart group; the key is unused as there is only one group. */
    fun startRestartGroup(key: Int) {
        if (scope == null) scope = Scope()
    }

    /** Replace groups are not tracked. */
    fun startReplaceGroup(key: Int) {
    }

    fun endReplaceGroup() {
    }

    /** Skips the rest of the group: its slots are kept as they are. */
    fun skipToGroupEnd() {
        cursor = slots.size
    }

    /** Ends the restart group and with it the pass. */
    fun endRestartGroup(): Scope? {
        inserting = false
        cursor = 0
        return scope
    }

    fun consume(key: Any): Any? = locals[key]

    val currentCompositionLocalMap: Map<Any, Any?> get() = locals

    fun startReusableNode() {
    }

    /** Creates the node and keeps it in the next slot. */
    fun createNode(factory: () -> Any) {
        val created = factory()
        node = created
        slots.add(created)
        nodes.add(created)
    }

    /** Takes the node kept in the next slot. */
    fun useNode() {
        node = slots[cursor++]
    }

    fun endNode() {
    }

    /** The remembered value in the next slot; nothing is read while inserting. */
    fun rememberedValue(): Any? = if (inserting) null else slots[cursor++]

    /** Remembers value: appended while inserting, else written over the slot rememberedValue just read. */
    fun updateRememberedValue(value: Any?) = store(value)

    /** Applies block to the current node. */
    @Suppress("UNCHECKED_CAST")
    fun <N, T> apply(block: (N, T) -> Unit, value: T) {
        block(node as N, value)
    }
}
