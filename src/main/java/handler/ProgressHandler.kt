package handler

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * A page event handler chosen by kind: 1 puts the load progress into the MutableIntState [first],
 * 2 puts the page title into the state [second], 3 (page finished) gives null to a legacy upload
 * callback still pending in the state [second] and clears it.
 */
class ProgressHandler(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?
) : (WebView, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(view: WebView, value: Any?) {
        when (kind) {
            1 -> (first as MutableIntState).intValue = value as Int
            2 -> (second as MutableState<String>).value = value as String
            3 -> {
                val state = second as MutableState<ValueCallback<Uri>?>
                state.value?.onReceiveValue(null)
                state.value = null
            }
        }
    }
}
