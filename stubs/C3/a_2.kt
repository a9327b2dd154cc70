// Stand-in for a Kotlin-runtime platform-version holder: `a` is the Android SDK level.
package C3

object a_2 {
    val a: Int? = android.os.Build.VERSION.SDK_INT
}
