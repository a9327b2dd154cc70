/*
 * Holds the configuration used by the web view code. The constructor supplies the progress bar
 * height, download folder, allowed upload types, the WebView receiver and three optional
 * callbacks. Fixed values supply the start URL, progress and error page switches, and the link
 * blacklist. Equality, hashing and string form are written by hand. The hash also mixes in
 * constant terms for labels such as isHttpLogSwitch and jsInterface, which are not fields here,
 * and toString prints those labels as false or null.
 */
package app.webview

import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import bridge.DownloadNotifier

/**
 * BaseWebView 的设置
 * @param progressHeight 网页加载进度条的高度（dp）
 * @param downloadFolder 下载目录的路径
 * @param webUploadMimeTypes 允许上传的文件类型
 * @param getWebView 获取WebView实例的函数
 * @param titleProgressCallback 自定义web标题进度回调
 * @param webEventCallback 自定义web事件回调
 * @param webDownloadCallback 自定义web下载回调
 */
class WebViewSettings(
    /** 网页加载进度条高度（dp）*/
    val progressHeight: Dp,
    /** downloaded file folder path */
    val downloadFolder: String,
    /** 允许上传的文件类型 */
    val webUploadMimeTypes: List<String>,
    /** 获取WebView实例的函数 */
    val getWebView: (WebView?) -> Unit,
    /** title progress callback */
    val titleProgressCallback: DownloadNotifier?,
    /** web page event callback */
    val webEventCallback: DownloadNotifier?,
    /** 自定义web下载回调 */
    val webDownloadCallback: DownloadNotifier?,
) {
    /** 网页 URL */
    val url: String = "https://portal.example/tv/login"
    /** 是否启用网页加载进度条 */
    val useWebProgress: Boolean = true
    /** 网页加载进度条颜色 */
    val progressColor: String = "#0555f4"
    /** 是否启用双击退出网页 */
    val useDoubleBackToExit: Boolean = true
    /** 是否启用自定义错误页面 */
    val useCustomErrorPage: Boolean = true
    /** 网页加载错误时显示的图片 */
    val loadErrorImageId: Int = WebViewConstants.LOAD_ERROR_IMAGE_ID
    /** 网页加载错误时显示的文本 */
    val loadErrorText: String = ""
    /** 允许跳转的链接黑名单 */
    val linkBlackList: List<String> = WebViewConstants.APP_SCHEME_PREFIXES

    /**
     * Because getWebView is a function value, and Kotlin lambdas compare by reference, two
     * instances built with different lambdas are unequal even when every other field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or any other type is never equal.
        if (other !is WebViewSettings) return false
        // The fixed fields hold the same constants in every instance, so in practice only the
        // constructor values can differ.
        return url == other.url && useWebProgress == other.useWebProgress &&
            progressColor == other.progressColor && progressHeight == other.progressHeight &&
            useDoubleBackToExit == other.useDoubleBackToExit && useCustomErrorPage == other.useCustomErrorPage &&
            loadErrorImageId == other.loadErrorImageId && loadErrorText == other.loadErrorText &&
            downloadFolder == other.downloadFolder && webUploadMimeTypes == other.webUploadMimeTypes &&
            linkBlackList == other.linkBlackList && getWebView == other.getWebView &&
            titleProgressCallback == other.titleProgressCallback && webEventCallback == other.webEventCallback &&
            webDownloadCallback == other.webDownloadCallback
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next hash, so field order
        // changes the result; overflow wraps under Int arithmetic.
        var result = url.hashCode()
        result = 31 * result + useWebProgress.hashCode()
        result = 31 * result + progressColor.hashCode()
        result = 31 * result + progressHeight.hashCode()
        result = 31 * result + useDoubleBackToExit.hashCode()
        result = 31 * result + useCustomErrorPage.hashCode()
        result = 31 * result + loadErrorImageId
        result = 31 * result + loadErrorText.hashCode()
        result = 31 * result + downloadFolder.hashCode()
        // Constant terms still shift the total through the multiplication, but they are identical
        // for every instance, so they never tell two objects apart.
        result = 31 * result + false.hashCode() // isHttpLogSwitch
        result = 31 * result + false.hashCode() // isEventLogSwitch
        result = 31 * result + webUploadMimeTypes.hashCode()
        result = 31 * result + 0 // jsInterface
        result = 31 * result + 0 // scriptMap
        result = 31 * result + linkBlackList.hashCode()
        result = 31 * result + false.hashCode() // sslTrustAll
        // Hashing the function value keeps hashCode in step with equals, which compares it too.
        result = 31 * result + getWebView.hashCode()
        // A null callback adds 0, matching equals, where two nulls compare equal.
        result = 31 * result + (titleProgressCallback?.hashCode() ?: 0)
        result = 31 * result + (webEventCallback?.hashCode() ?: 0)
        result = 31 * result + 0 // webClientCallback
        result = 31 * result + (webDownloadCallback?.hashCode() ?: 0)
        result = 31 * result + 0 // webUploadCallback
        return result
    }

    /**
     * The printed prefix is BaseWebViewSettings, not this class's name, so search logs for that
     * prefix.
     */
    override fun toString(): String {
        return "BaseWebViewSettings(url=" + url + ", useWebProgress=" + useWebProgress +
            ", progressColor=" + progressColor + ", progressHeight=" + progressHeight +
            ", useDoubleBackToExit=" + useDoubleBackToExit + ", useCustomErrorPage=" + useCustomErrorPage +
            ", loadErrorImageId=" + loadErrorImageId + ", loadErrorText=" + loadErrorText +
            ", downloadFolder=" + downloadFolder +
            ", isHttpLogSwitch=false, isEventLogSwitch=false, webUploadMimeTypes=" + webUploadMimeTypes +
            ", jsInterface=null, scriptMap=null, linkBlackList=" + linkBlackList +
            ", sslTrustAll=false, getWebView=" + getWebView +
            ", titleProgressCallback=" + titleProgressCallback + ", webEventCallback=" + webEventCallback +
            ", webClientCallback=null, webDownloadCallback=" + webDownloadCallback + ", webUploadCallback=null)"
    }
}
