package app.collections

private const val EMPTY = 0x80
private const val DELETED = 0xFE
private const val SENTINEL = 0xFF

// Eight empty control bytes.
private const val EMPTY_GROUP = -0x7f7f7f7f7f7f7f80L

private fun controlByte(metadata: LongArray, index: Int): Int =
    ((metadata[index shr 3] ushr ((index and 7) shl 3)) and 0xFFL).toInt()

private fun hashOf(element: Any?): Int {
    val h = (if (element != null) element.hashCode() else 0) * -862048943
    return h xor (h shl 16)
}

// At most 7/8 of the slots are full, so an empty slot always ends a probe.
private fun maxSize(capacity: Int): Int = if (capacity == 7) 6 else capacity - capacity / 8

/**
 * Open-addressing hash set of capacity 2^k - 1 (mask). metadata holds one control byte per slot,
 * little-endian, then a sentinel at index capacity and a copy of the first seven bytes, so eight
 * bytes can be read from any offset up to mask. A full slot holds the low seven bits of the hash.
 */
class ScatterSetStorage {
    var elements: Array<Any?> = arrayOfNulls(0)
        private set
    var metadata: LongArray = longArrayOf(EMPTY_GROUP or 0xFFL, -1L)
        private set
    var mask: Int = 0
        private set
    var size: Int = 0
        private set
    private var deleted = 0

    fun add(element: Any?): Boolean {
        val size = size
        // The index comes first, since claiming it may replace elements.
        val index = findInsertIndex(element)
        elements[index] = element
        return size != this.size
    }

    fun remove(element: Any?): Boolean {
        val index = findIndex(element)
        if (index < 0) return false
        removeElementAt(index)
        return true
    }

    fun contains(element: Any?): Boolean = findIndex(element) >= 0

    fun isEmpty(): Boolean = size == 0

    fun clear() {
        if (mask != 0) {
            resetMetadata()
            elements.fill(null)
        }
        size = 0
        deleted = 0
    }

    /**
     * Returns the index of element, claiming a slot for it when absent (a deleted one first if the
     * probe meets it). The caller writes the element there.
     */
    fun findInsertIndex(element: Any?): Int {
        val found = findIndex(element)
        if (found >= 0) return found
        val hash = hashOf(element)
        if (mask == 0) resize(7)
        var index = findAvailable(hash)
        if (controlByte(metadata, index) == EMPTY && size + deleted >= maxSize(mask)) {
            // Grows when live elements fill half the limit, else rehashes to drop deleted slots.
            resize(if (size >= maxSize(mask) / 2) mask * 2 + 1 else mask)
            index = findAvailable(hash)
        }
        if (controlByte(metadata, index) == DELETED) deleted--
        writeControl(index, hash and 0x7F)
        size++
        return index
    }

    fun removeElementAt(index: Int) {
        writeControl(index, DELETED)
        elements[index] = null
        size--
        deleted++
    }

    private fun findIndex(element: Any?): Int {
        val hash = hashOf(element)
        val h2 = hash and 0x7F
        var offset = (hash ushr 7) and mask
        var step = 0
        while (true) {
            var sawEmpty = false
            for (j in 0 until 8) {
                val control = controlByte(metadata, offset + j)
                if (control == h2) {
                    val index = (offset + j) and mask
                    if (elements[index] == element) return index
                } else if (control == EMPTY) {
                    sawEmpty = true
                }
            }
            if (sawEmpty) return -1
            step += 8
            offset = (offset + step) and mask
        }
    }

    // The first empty or deleted slot on the probe path of hash.
    private fun findAvailable(hash: Int): Int {
        var offset = (hash ushr 7) and mask
        var step = 0
        while (true) {
            for (j in 0 until 8) {
                val control = controlByte(metadata, offset + j)
                if (control == EMPTY || control == DELETED) return (offset + j) and mask
            }
            step += 8
            offset = (offset + step) and mask
        }
    }

    private fun resize(capacity: Int) {
        val oldElements = elements
        val oldMetadata = metadata
        val oldMask = mask
        mask = capacity
        elements = arrayOfNulls(capacity)
        metadata = LongArray((capacity + 15) / 8)
        resetMetadata()
        deleted = 0
        for (i in 0 until oldMask) {
            if (controlByte(oldMetadata, i) < 0x80) {
                val element = oldElements[i]
                val hash = hashOf(element)
                val index = findAvailable(hash)
                writeControl(index, hash and 0x7F)
                elements[index] = element
            }
        }
    }

    private fun resetMetadata() {
        metadata.fill(EMPTY_GROUP)
        writeByte(mask, SENTINEL)
    }

    // Slots 0 to 6 are also written to their copies after the sentinel.
    private fun writeControl(index: Int, value: Int) {
        writeByte(index, value)
        if (index < 7) writeByte(index + mask + 1, value)
    }

    private fun writeByte(index: Int, value: Int) {
        val shift = (index and 7) shl 3
        val word = index shr 3
        metadata[word] = (metadata[word] and (0xFFL shl shift).inv()) or (value.toLong() shl shift)
    }

    private inline fun forEachIndex(block: (Int) -> Unit) {
        for (i in 0 until mask) {
            if (controlByte(metadata, i) < 0x80) block(i)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScatterSetStorage || other.size != size) return false
        forEachIndex { if (!other.contains(elements[it])) return false }
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        forEachIndex { hash += elements[it].hashCode() }
        return hash
    }

    override fun toString(): String {
        val text = StringBuilder("[")
        var first = true
        forEachIndex {
            if (!first) text.append(", ")
            first = false
            text.append(elements[it])
        }
        return text.append(']').toString()
    }
}
