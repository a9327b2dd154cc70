/*
 * Forwards WebChromeClient events to the lambdas given at construction: load progress also goes to
 * the settings' titleProgressCallback when one is set, titles go to onTitle, and file chooser
 * requests go to onShowFileChooser, whose result is returned to the WebView.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Passes load progress, page titles and file chooser requests on.
 */
class CustomWebChromeClient(
    private val settings: WebViewSettings,
    private val urlProducer: () -> Any?,
    private val onProgress: (WebView, Any?) -> Unit,
    private val onTitle: (WebView, Any?) -> Unit,
    private val onShowFileChooser: (Any?, Any?, Any?) -> Any?
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgress(view, newProgress)
        settings.titleProgressCallback?.notifyProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        onTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // The lambda must return a Boolean; true tells the WebView that the app will answer
        // filePathCallback itself.
        return onShowFileChooser.invoke(webView, filePathCallback, fileChooserParams) as Boolean
    }
}
