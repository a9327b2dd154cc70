/*
 * Builds the WebView for a Compose host as a function from Context to WebView. It applies layout
 * and web settings, then attaches a view client and a chrome client that share the page-start,
 * error, progress, title and upload states passed in. It also registers a download listener and a
 * script bridge, and loads the settings URL. Finally it stores the view in webViewState and passes
 * it to settings.getWebView, so both reach the same instance.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.text.ComposeUtils
import bridge.DownloadNotifier
import com.blankj.utilcode.util.LogUtils
import handler.ProgressHandler

/**
 * Web视图工厂类，创建并配置 WebView
 */
class WebViewFactory(
    private val settings: WebViewSettings,
    private val uploadCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val uploadCallbackLegacy: MutableState<ValueCallback<Uri>?>,
    private val pageStarted: MutableState<Boolean>,
    private val errorState: MutableState<Pair<Int, String>?>,
    private val progressState: MutableIntState,
    private val titleState: MutableState<String>,
    private val storagePermissionLauncher: ActivityResultLauncher<Array<String>>,
    private val context: Context,
    private val permissions: Array<String>,
    private val fileChooserLauncher: ActivityResultLauncher<Intent>,
    private val webEventState: MutableState<String?>,
    private val webViewState: MutableState<WebView?>
) : (Context) -> WebView {
    override fun invoke(ctx: Context): WebView {
        return WebView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // These settings are applied before the guarded block, so JavaScript, DOM storage and
            // zoom stay on even if the cache setup below throws.
            this.settings.run {
                allowFileAccess = true
                mediaPlaybackRequiresUserGesture = false
                saveFormData = true  // 保存表单数据
                savePassword = true   // 保存密码
                setSupportZoom(true)    // 支持缩放
                builtInZoomControls = true  // 启用内置缩放控件
                displayZoomControls = false  // 不显示缩放控件UI
                // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when expired, and goes to the
                // network only when none is stored.
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                javaScriptEnabled = true
                blockNetworkImage = false
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            try {
                // If this call throws, databaseEnabled and the debugging flag below are never set,
                // and the catch switches the cache mode to LOAD_NO_CACHE.
                ComposeUtils.ensureWebViewCacheDir()
                this.settings.run {
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    domStorageEnabled = true
                    databaseEnabled = true
                    // setWebContentsDebuggingEnabled is a static call that applies to every
                    // WebView in the process; here it is on only when the app's debuggable flag is
                    // set.
                    WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            } catch (e: Exception) {
                val tag = "BaseWebView"
                val message = arrayOf<Any>("初始化失败: " + e.stackTraceToString())
                if (tag.isNotBlank()) {
                    try {
                        // Logging failures are swallowed so that the cache fallback below still
                        // runs.
                        LogUtils.log(Log.ERROR, tag, message)
                    } catch (e1: Throwable) {
                    }
                }
                // 初始化失败时不使用缓存
                this.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }

            // Inside apply, a plain settings would resolve to the WebView's own WebSettings, so
            // the factory's settings must be named through this@WebViewFactory.
            webViewClient = CustomWebViewClient(
                this@WebViewFactory.settings,
                WebViewContext(this, 1),
                PageStartHandler(pageStarted),
                ProgressHandler(null, 3, uploadCallbackLegacy),
                ErrorReportCallback(uploadCallback, pageStarted, errorState),
            )

            // uploadCallback is the same state object held by the error callback above and by the
            // file chooser handler here.
            webChromeClient = CustomWebChromeClient(
                this@WebViewFactory.settings,
                WebViewContext(this, 0),
                ProgressHandler(progressState, 1, uploadCallbackLegacy),
                ProgressHandler(this, 2, titleState),
                FileChooserHandler(
                    storagePermissionLauncher,
                    this@WebViewFactory.context,
                    this@WebViewFactory.settings,
                    permissions,
                    fileChooserLauncher,
                    uploadCallback
                ),
            )

            setDownloadListener(
                WebDownloadListener(this@WebViewFactory.settings)
            )
            // 移除系统默认注入的JS接口
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            // Page script reaches this bridge under the name uploadFile.
            addJavascriptInterface(DownloadNotifier(this@WebViewFactory.settings), "uploadFile")

            loadUrl(this@WebViewFactory.settings.url)
            // The view is stored before getWebView is called, so that callback can also read the
            // same instance from webViewState.
            webViewState.value = this@apply
            this@WebViewFactory.settings.getWebView(webViewState.value)
        }
    }
}
