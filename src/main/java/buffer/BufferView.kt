package buffer

class BufferView(val backing: BufferBacking) {
    companion object {
        /**
         * The shared view over an empty backing.
         */
        val empty: BufferView = BufferView(BufferBacking(0))
    }
}
