package app.collections

import iteration.ScatterSetIterator
import sequence.YieldScope

// Hands out every stored element in slot order, recording each slot index on the iterator first.
suspend fun SetSuspendContinuation(
    scatterSet: ScatterSetView,
    mutableScatterSetIterator: ScatterSetIterator,
    yieldScope: YieldScope<Any?>,
) {
    val metadata = scatterSet.set.metadata
    // Fewer than two metadata words means no slots, so nothing is yielded.
    val lastIndex = metadata.size - 2
    if (lastIndex < 0) {
        return
    }
    var groupIndex = 0
    while (true) {
        var slots = metadata[groupIndex]
        // A group whose eight control bytes all have the high bit set holds no element and is
        // skipped.
        if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
            // The last group holds seven slots, every other group eight.
            val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
            for (slotIndex in 0 until slotCount) {
                // A byte below 0x80 marks a full slot. For example, group 2 slot 3 is element 19.
                if (slots and 0xFFL < 0x80L) {
                    val index = (groupIndex shl 3) + slotIndex
                    mutableScatterSetIterator.currentIndex = index
                    yieldScope.yieldValue(scatterSet.set.elements[index])
                }
                slots = slots shr 8
            }
            if (slotCount != 8) {
                return
            }
        }
        if (groupIndex == lastIndex) {
            return
        }
        groupIndex++
    }
}
