package buffer

/**
 * The storage behind a BufferView: size bytes, writable until sealed.
 */
class BufferBacking(val size: Int) {
    var sealed: Boolean = false
        private set

    fun seal() {
        sealed = true
    }
}
