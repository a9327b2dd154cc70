/*
 * Checks ScatterSetView, a MutableSet view over ScatterSetStorage, through the standard collection
 * calls. It also covers cases that stress its open-addressed table: growth from empty, reuse of
 * slots freed by remove, bulk removal after heavy growth, removal through the iterator, and null
 * as a stored value. Each test builds its set from scratch, mostly through viewOf, so no state
 * passes between tests. Table internals are read only once, through the storage's mask, to tell
 * whether a step grew the table.
 */
package app.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.Timeout

class ScatterSetViewTest {
    // A table without an empty slot would make probes for absent elements run forever.
    @get:Rule
    val timeout: Timeout = Timeout.seconds(10)

    /**
     * Adds each element in turn through add, so duplicates collapse and the result can serve as
     * the expected value in equality checks.
     */
    private fun viewOf(vararg elements: Any?): ScatterSetView {
        val set = ScatterSetView(ScatterSetStorage())
        for (element in elements) set.add(element)
        return set
    }

    @Test
    fun actsAsMutableSet() {
        val set = ScatterSetView(ScatterSetStorage())
        assertTrue(set.isEmpty())
        assertTrue(set.add("a"))
        assertTrue(set.addAll(listOf("b", "c")))
        assertFalse(set.add("a"))
        assertFalse(set.addAll(listOf("b", "c")))
        assertTrue(set.contains("b"))
        assertFalse(set.contains("d"))
        assertEquals(listOf("a", "b", "c"), set.map { it as String }.sorted())

        assertTrue(set.remove("b"))
        assertFalse(set.remove("b"))
        assertEquals(2, set.size)
        assertTrue(set.containsAll(listOf("a", "c")))

        // Built in the other order, so equals and hashCode must not depend on insertion order or
        // slot position.
        val other = viewOf("c", "a")
        assertEquals(other, set)
        assertEquals(other.hashCode(), set.hashCode())
        assertNotEquals(viewOf("a"), set)
        // Iteration follows slot order, so either order of the two survivors is accepted.
        assertTrue(set.toString() == "[a, c]" || set.toString() == "[c, a]")

        set.clear()
        assertTrue(set.isEmpty())
        assertEquals("[]", set.toString())
    }

    @Test
    fun growthKeepsEveryElement() {
        val set = viewOf()
        for (i in 0 until 100) set.add(i)
        assertEquals(100, set.size)
        for (i in 0 until 100) assertTrue(set.contains(i))
        assertFalse(set.contains(100))
        // Each element is visited once, including those in the last seven-slot group.
        assertEquals((0 until 100).toList(), set.map { it as Int }.sorted())
    }

    @Test
    fun deletedSlotsAreReused() {
        val set = viewOf(1, 2, 3, 4, 5, 6)
        val mask = set.set.mask
        set.remove(3)
        assertTrue(set.add(3))
        // Taking the last empty slot instead would have grown the table.
        assertEquals(mask, set.set.mask)
        for (i in 1..6) assertTrue(set.contains(i))
        // Each cycle frees the slot it just filled; 193 cycles on a table this size must not use
        // up its empty slots nor disturb the six originals.
        for (i in 7 until 200) {
            set.add(i)
            set.remove(i)
        }
        assertEquals(viewOf(1, 2, 3, 4, 5, 6), set)
    }

    @Test
    fun removeAllAfterGrowth() {
        // Enough elements that the probe start uses hash bits above 16.
        val set = viewOf()
        for (i in 0 until 2000) set.add(i)
        assertTrue(set.removeAll((0 until 2000 step 2).toList()))
        // Returns false because neither 0, already removed, nor 5000, never added, is present.
        assertFalse(set.removeAll(listOf(0, 5000)))
        assertEquals(1000, set.size)
        for (i in 0 until 2000) assertEquals(i % 2 == 1, set.contains(i))
    }

    @Test
    fun retainAll() {
        val set = viewOf()
        for (i in 0 until 20) set.add(i)
        assertTrue(set.retainAll(listOf(3, 15, 99)))
        assertEquals(viewOf(3, 15), set)
        assertFalse(set.retainAll(listOf(3, 15)))
        // An empty collection keeps nothing, so the remaining two are removed and the call reports
        // a change.
        assertTrue(set.retainAll(emptyList()))
        assertTrue(set.isEmpty())
    }

    @Test
    fun iteratorRemove() {
        val set = viewOf()
        for (i in 0 until 30) set.add(i)
        val iterator = set.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next() as Int
            // hasNext before remove must not change which element is removed.
            iterator.hasNext()
            if (value % 2 == 0) iterator.remove()
        }
        assertEquals((1 until 30 step 2).toList(), set.map { it as Int }.sorted())
    }

    @Test
    fun nullIsAnElement() {
        val set = viewOf("a")
        assertFalse(set.contains(null))
        assertTrue(set.add(null))
        assertFalse(set.add(null))
        assertTrue(set.contains(null))
        assertEquals(2, set.size)
        assertTrue(set.toList().contains(null))
        // removeAll treats null like any other element and removes it.
        assertTrue(set.removeAll(listOf(null)))
        assertFalse(set.contains(null))
        assertEquals(viewOf("a"), set)
    }
}
