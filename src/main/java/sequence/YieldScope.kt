package sequence

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A generator: [generate] runs up to each [yieldValue], and the value is handed out by [next].
 * Unlike SequenceScope, generate may call any suspend function.
 */
abstract class YieldScope<T> : Iterator<T> {
    private var ready = false
    private var value: T? = null

    // Null once generate has returned.
    private var step: Continuation<Unit>? = suspend { generate() }.createCoroutine(
        object : Continuation<Unit> {
            override val context: CoroutineContext
                get() = EmptyCoroutineContext

            override fun resumeWith(result: Result<Unit>) {
                step = null
                result.getOrThrow()
            }
        },
    )

    protected abstract suspend fun generate()

    suspend fun yieldValue(value: T) {
        this.value = value
        ready = true
        suspendCoroutine<Unit> { step = it }
    }

    override fun hasNext(): Boolean {
        while (!ready) {
            val current = step ?: return false
            step = null
            current.resume(Unit)
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        ready = false
        val result = value as T
        value = null
        return result
    }
}
