// Stand-in for a Kotlin-runtime coroutine-context fold step: (acc, element) -> acc + element.
package y3

import kotlin.coroutines.CoroutineContext

@Suppress("unused")
class b_2(private val kind: Int) : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}
