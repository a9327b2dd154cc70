package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import androidx.compose.runtime.MutableState

/**
 * On a main-frame load error keeps (errorCode, description) and sets the error flag, which
 * PageStartHandler clears when the next page starts.
 */
class ErrorReportCallback(
    private val uploadCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val pageStarted: MutableState<Boolean>,
    private val errorState: MutableState<Pair<Int, String>?>
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(view: Any?, request: Any?, error: Any?): Any {
        error as WebResourceError
        errorState.value = error.errorCode to error.description.toString()
        pageStarted.value = true
        return Unit
    }
}
