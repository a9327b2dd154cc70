// Stand-in for the Compose runtime's composer: one restart group over a flat slot list, enough for Text to insert its node on the first pass and skip on the next.
package androidx.compose.runtime

/**
 * Built with the locals map that j and l read and the compositeKeyHash P. The first pass appends
 * each checked value, remembered value and node to the slots; ending the restart group ends the
 * pass, and later passes read the slots back from the start.
 */
class n_2(private val locals: Map<Any, Any?>, val P: Int) {
    private val slots = ArrayList<Any?>()
    private var cursor = 0
    private var node: Any? = null

    /** Inserting: true until the first pass ends. */
    var O: Boolean = true
        private set

    /** Every node created, in order. */
    val nodes: MutableList<Any> = ArrayList()

    /** The restart scope, made by the first T. */
    var scope: Scope? = null
        private set

    class Scope {
        /** Run with the composer to recompose the group. */
        var d: ((n_2) -> Unit)? = null
    }

    private object Empty

    private fun next(): Any? = if (O) Empty else slots[cursor++]

    private fun store(value: Any?) {
        if (O) slots.add(value) else slots[cursor - 1] = value
    }

    /** Changed check by equals: true, storing value, when it differs from the slot. */
    fun f(value: Any?): Boolean {
        val old = next()
        if (old == value) return false
        store(value)
        return true
    }

    /** Changed check where the same instance or an equal value counts as unchanged. */
    fun h(value: Any?): Boolean {
        val old = next()
        if (old === value || old == value) return false
        store(value)
        return true
    }

    fun d(value: Int): Boolean = f(value)

    fun g(value: Boolean): Boolean = f(value)

    /** Skipping is allowed once the first pass is over. */
    fun w(): Boolean = !O

    /** Starts the restart group; the key is unused as there is only one group. */
    fun T(key: Int) {
        if (scope == null) scope = Scope()
    }

    /** Replace groups are not tracked. */
    fun R(key: Int) {
    }

    fun o(isNode: Boolean) {
    }

    /** Skips the rest of the group: its slots are kept as they are. */
    fun M() {
        cursor = slots.size
    }

    /** Ends the restart group and with it the pass. */
    fun q(): Scope? {
        O = false
        cursor = 0
        return scope
    }

    fun j(key: Any): Any? = locals[key]

    fun l(): Map<Any, Any?> = locals

    fun U() {
    }

    /** Creates the node and keeps it in the next slot. */
    fun k(factory: () -> Any) {
        val created = factory()
        node = created
        slots.add(created)
        nodes.add(created)
    }

    /** Takes the node kept in the next slot. */
    fun e0() {
        node = slots[cursor++]
    }

    /** The remembered value in the next slot; nothing is read while inserting. */
    fun G(): Any? = if (O) null else slots[cursor++]

    /** Remembers value: appended while inserting, else written over the slot G just read. */
    fun b0(value: Any?) = store(value)

    /** Applies block to the current node. */
    @Suppress("UNCHECKED_CAST")
    fun <N, T> c(block: (N, T) -> Unit, value: T) {
        block(node as N, value)
    }
}
