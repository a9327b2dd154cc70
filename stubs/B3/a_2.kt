// Stand-in for a Kotlin-runtime reflection cache: `a` is Throwable.addSuppressed, or null if not found.
package B3

object a_2 {
    val a: java.lang.reflect.Method? =
        runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }.getOrNull()
}
