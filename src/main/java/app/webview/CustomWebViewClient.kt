package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Passes page start, finish and main-frame errors on, and keeps black-listed links from loading.
 */
class CustomWebViewClient(
    private val settings: WebViewSettings,
    private val urlProducer: () -> Any?,
    private val onPageStarted: (Any?, Any?, Any?) -> Any?,
    @JvmField val webViewState: (WebView, Any?) -> Unit,
    private val onError: (Any?, Any?, Any?) -> Any?
) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onPageStarted.invoke(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        webViewState(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            onError.invoke(view, request, error)
        }
    }

    /**
     * True (not loaded) for a url that starts with an entry of the settings' link black list.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return settings.linkBlackList.any { url.startsWith(it) }
    }
}
