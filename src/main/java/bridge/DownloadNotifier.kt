package bridge

import android.webkit.JavascriptInterface
import app.webview.UploadCallback
import app.webview.WebViewSettings
import com.blankj.utilcode.util.LogUtils

/**
 * The callback type of WebViewSettings: apps override the hooks to hear downloads, load progress
 * and page upload events. Registered over the settings as the "uploadFile" JavaScript interface,
 * it passes the page's upload calls on to the settings' webEventCallback.
 */
open class DownloadNotifier(private val settings: WebViewSettings? = null) : UploadCallback {
    open fun notifyStarted(url: String) {
        LogUtils.i("download started: $url")
    }

    open fun notifyProgress(progress: Int) {
        LogUtils.i("progress: $progress")
    }

    open fun notifySuccess(path: String) {
        LogUtils.i("download finished: $path")
    }

    open fun notifyFailed(e: Exception) {
        LogUtils.e("download failed: ${e.message}")
    }

    @JavascriptInterface
    override fun onUploadProgressChanged(progress: Int) {
        settings?.webEventCallback?.onUploadProgressChanged(progress)
    }

    @JavascriptInterface
    override fun onUploadSuccess() {
        settings?.webEventCallback?.onUploadSuccess()
    }

    @JavascriptInterface
    override fun onUploadFailed(message: String) {
        settings?.webEventCallback?.onUploadFailed(message)
    }
}
