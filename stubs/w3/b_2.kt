// Stand-in for a Kotlin-runtime map builder: entries, read-only flag `h`, size `g`, shared empty instance `i`.
package w3

class b_2 {
    private val entries = LinkedHashMap<Any?, Any?>()
    var h = false
    val g: Int get() = entries.size

    /** Throws once the builder is read-only. */
    fun f() {
        if (h) throw UnsupportedOperationException()
    }

    fun put(key: Any?, value: Any?) {
        f()
        entries[key] = value
    }

    companion object {
        @JvmField val i = b_2().apply { h = true }
    }
}
