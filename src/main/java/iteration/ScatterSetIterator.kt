package iteration

import app.collections.ScatterSetView
import app.collections.SetSuspendContinuation
import sequence.YieldScope

class ScatterSetIterator(private val view: ScatterSetView) : MutableIterator<Any?> {
    /** Slot of the element being handed out, set by SetSuspendContinuation. */
    var currentIndex: Int = -1

    // hasNext moves currentIndex on to the following element, so next keeps the slot remove uses.
    private var removeIndex = -1

    private val values = object : YieldScope<Any?>() {
        override suspend fun generate() {
            SetSuspendContinuation(view, this@ScatterSetIterator, this)
        }
    }

    override fun hasNext(): Boolean = values.hasNext()

    override fun next(): Any? {
        val value = values.next()
        removeIndex = currentIndex
        return value
    }

    override fun remove() {
        check(removeIndex >= 0) { "next() has not been called, or remove() was already called" }
        view.set.removeElementAt(removeIndex)
        removeIndex = -1
    }
}
