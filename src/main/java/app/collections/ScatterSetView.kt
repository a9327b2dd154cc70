/*
 * Presents a ScatterSetStorage as a MutableSet, with size, contains, isEmpty, equality, hashing
 * and toString delegated to the storage and iteration handed to ScatterSetIterator. The storage is
 * the only state, and source and set name the same object, so every change made through the view
 * lands in it directly. removeAll repeats the storage's probe inline: it hashes each element,
 * scans eight control bytes at a time for a matching 7-bit tag and removes the slot holding an
 * equal element. retainAll walks every group of control bytes instead and drops each full slot
 * whose element the argument lacks.
 */
package app.collections

import iteration.ScatterSetIterator

class ScatterSetView(val source: ScatterSetStorage) : MutableSet<Any?> {
    val set: ScatterSetStorage = source

    override fun add(element: Any?): Boolean {
        return set.add(element)
    }

    /**
     * Each element is written into the slot that findInsertIndex picks; the result is true only
     * when the storage size differs afterwards.
     */
    override fun addAll(elements: Collection<Any?>): Boolean {
        val size = set.size
        for (element in elements) {
            val index = set.findInsertIndex(element)
            set.elements[index] = element
        }
        return size != set.size
    }

    override fun clear() {
        set.clear()
    }

    override fun contains(element: Any?): Boolean {
        return source.contains(element)
    }

    override fun containsAll(elements: Collection<Any?>): Boolean {
        for (element in elements) {
            if (!source.contains(element)) return false
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ScatterSetView
        return source == other.source
    }

    override fun hashCode(): Int {
        return source.hashCode()
    }

    override fun isEmpty(): Boolean {
        return source.isEmpty()
    }

    override fun iterator(): MutableIterator<Any?> {
        return ScatterSetIterator(this)
    }

    override fun remove(element: Any?): Boolean {
        return set.remove(element)
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        val size = set.size
        val iterator = elements.iterator()
        out@ while (iterator.hasNext()) {
            val element = iterator.next()
            var probeStep = 0
            // Null hashes as 0. The hash is multiplied by a constant and mixed with its own value
            // shifted left 16, then split: the low 7 bits form the tag h2 that is compared against
            // control bytes, and the remaining bits, masked, give the first probe offset.
            val hash1 = (if (element != null) element.hashCode() else 0) * -862048943
            val hash2 = hash1 xor (hash1 shl 16)
            val h2 = hash2 and 0x7F
            val mask = set.mask
            var probeOffset = (hash2 ushr 7) and mask
            while (true) {
                val metadata = set.metadata
                val controlIndex = probeOffset shr 3
                // Control bytes sit eight to a Long, so probe offset 13 reads word 1 from bit 40:
                // controlLower keeps that word's top three bytes, and controlUpper supplies the
                // next five from word 2.
                val slotIndex = (probeOffset and 7) shl 3

                val controlLower = metadata[controlIndex] ushr slotIndex
                // When slotIndex is 0, the sign trick yields a zero mask, because a shift by 64
                // would act as a shift by 0 and pull in the whole next word.
                val controlUpper =
                    (-slotIndex.toLong() shr 63) and (metadata[controlIndex + 1] shl (64 - slotIndex))
                val controlWord = controlUpper or controlLower

                val m = (h2 * 0x0101010101010101L) xor controlWord
                // Bytes equal to h2 become zero in m, and this expression sets the top bit of each
                // zero byte; the element comparison below rejects any stray hit.
                var match = m.inv() and (m - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L

                var i: Int
                while (true) {
                    if (match != 0L) {
                        val bitIndex = match.countTrailingZeroBits()
                        i = ((bitIndex shr 3) + probeOffset) and mask
                        if (set.elements[i] != element) {
                            // Continue searching within the found group
                            match = match and (match - 1L)
                            continue
                        }
                    } else {
                        // With no match left, a byte whose top bit is set and whose bit 1 is clear
                        // ends the search with the element absent; otherwise the probe moves on by
                        // a growing step of 8, then 16, then 24.
                        if (controlWord and (controlWord.inv() shl 6) and -0x7f7f7f7f7f7f7f80L == 0L) {
                            probeStep += 8
                            probeOffset = (probeOffset + probeStep) and mask
                            break
                        }
                        i = -1
                    }
                    if (i >= 0) {
                        set.removeElementAt(i)
                    }
                    continue@out
                }
            }
        }
        return size != set.size
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        val array = set.elements
        val originalSize = set.size
        val control = set.metadata
        val lastIndex = control.size - 2
        for (probeIndex in 0..lastIndex) {
            var slotsMask = control[probeIndex]
            // Skips a group when every byte has its top bit set and bit 0 clear, since such a
            // group holds no full slot.
            if (slotsMask.inv() shl 7 and slotsMask and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                val slotCount = if (probeIndex == lastIndex) 7 else 8
                for (slotIndex in 0 until slotCount) {
                    // A byte below 0x80 marks a full slot; slot 5 of group 2, for example, is
                    // element index 21.
                    if (slotsMask and 0xFFL < 0x80L) {
                        val i = (probeIndex shl 3) + slotIndex
                        if (!elements.contains(array[i])) {
                            set.removeElementAt(i)
                        }
                    }
                    slotsMask = slotsMask shr 8
                }
                if (slotCount != 8) {
                    break
                }
            }
            if (probeIndex == lastIndex) break
        }
        return originalSize != set.size
    }

    override val size: Int
        get() = source.size

    override fun toString(): String {
        return source.toString()
    }
}
