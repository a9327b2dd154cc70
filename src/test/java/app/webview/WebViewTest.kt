/*
 * Builds the page WebView through WebViewFactory under Robolectric and checks how its clients and
 * helper callbacks feed Compose states and the DownloadNotifier. Every state and launcher the
 * factory takes is a test-owned field, and the launchers only record what they receive. A test can
 * therefore call a client method or callback and read the effect straight from those fields and
 * from heard. The file chooser flow spans three pieces. The chrome client stores the page's
 * callback and either starts the picker or asks for permissions; PermissionResultCallback acts on
 * the answer; FileChooserResultCallback hands the picked URIs back and clears the stored
 * callbacks.
 */
package app.webview

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import bridge.DownloadNotifier
import com.weipai.tools.lib_base.R
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    /**
     * One object serves as both notifier arguments to the settings, so page progress and upload
     * events land in the same list.
     */
    private val events = object : DownloadNotifier() {
        override fun notifyProgress(progress: Int) { heard += "progress $progress" }
        override fun onUploadProgressChanged(progress: Int) { heard += "upload $progress" }
        override fun onUploadSuccess() { heard += "upload done" }
        override fun onUploadFailed(message: String) { heard += "upload failed $message" }
    }
    private var handedOut: WebView? = null
    /**
     * The lambda captures whatever WebView the factory hands back through the settings.
     */
    private val settings = WebViewSettings(2.dp, app.cacheDir.path, listOf("image/*"), { handedOut = it }, events, events, null)
    private val uploadCallback = mutableStateOf<ValueCallback<Array<Uri>>?>(null)
    private val legacyCallback = mutableStateOf<ValueCallback<Uri>?>(null)
    private val pageStarted = mutableStateOf(false)
    private val errorState = mutableStateOf<Pair<Int, String>?>(null)
    private val progressState = mutableIntStateOf(0)
    private val titleState = mutableStateOf("")
    private val webViewState = mutableStateOf<WebView?>(null)
    private val permissionRequests = mutableListOf<List<String>>()
    private val pickerIntents = mutableListOf<Intent>()
    /**
     * Records each permission request instead of showing a dialog.
     */
    private val permissionLauncher = object : ActivityResultLauncher<Array<String>>() {
        override fun launch(input: Array<String>) { permissionRequests += input.toList() }
    }
    private val pickerLauncher = object : ActivityResultLauncher<Intent>() {
        override fun launch(input: Intent) { pickerIntents += input }
    }
    private val mimeTypes = arrayOf("image/*")
    private fun buildWebView() = WebViewFactory(
        settings, uploadCallback, legacyCallback, pageStarted, errorState, progressState, titleState,
        permissionLauncher, app, mimeTypes, pickerLauncher, mutableStateOf(null), webViewState
    ).invoke(app)
    /**
     * Built with its client shadows when the test instance is created, before any test body runs.
     */
    private val webView = buildWebView()
    private val client = shadowOf(webView).webViewClient
    private val chrome = shadowOf(webView).webChromeClient

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The chooser gets a callback that records the picked URIs, or null, into heard.
     */
    private fun showFileChooser(): Boolean = chrome.onShowFileChooser(webView, { heard += "picked ${it?.toList()}" },
        object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = mimeTypes
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        })

    @Test
    fun factoryBuildsTheConfiguredWebView() {
        assertTrue(client is CustomWebViewClient)
        assertTrue(chrome is CustomWebChromeClient)
        assertTrue(shadowOf(webView).downloadListener is WebDownloadListener)
        assertTrue(shadowOf(webView).getJavascriptInterface("uploadFile") is DownloadNotifier)
        assertEquals(settings.url, shadowOf(webView).lastLoadedUrl)
        assertSame(webView, webViewState.value)
        assertSame(webView, handedOut)
        assertTrue(webView.settings.javaScriptEnabled)
        // LOAD_CACHE_ELSE_NETWORK serves cached pages even when stale and goes to the network only
        // on a miss.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.settings.cacheMode)
    }

    @Test
    @Config(shadows = [DebuggingShadowWebView::class])
    fun contentsDebuggingOnlyInDebuggableApps() {
        // The view built at construction has already switched debugging off, since the app is not
        // debuggable by default.
        assertEquals(false, DebuggingShadowWebView.debugging)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        buildWebView()
        assertEquals(true, DebuggingShadowWebView.debugging)
    }

    @Test
    fun pageEventsReachTheStates() {
        chrome.onProgressChanged(webView, 40)
        chrome.onReceivedTitle(webView, "Title")
        assertEquals(40, progressState.intValue)
        assertEquals("Title", titleState.value)
        // Progress goes to both the state and notifyProgress, while the title goes only to its
        // state.
        assertEquals(listOf("progress 40"), heard)

        client.onReceivedError(webView, request(settings.url), object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "host lookup"
        })
        assertEquals(-2 to "host lookup", errorState.value)
        // A main-frame error stores its code and description and sets pageStarted; a later
        // onPageStarted clears it.
        assertTrue(pageStarted.value)
        client.onPageStarted(webView, settings.url, null)
        assertFalse(pageStarted.value)

        assertTrue(client.shouldOverrideUrlLoading(webView, request("tbopen://item")))
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://portal.example/next")))

        legacyCallback.value = ValueCallback { heard += "legacy $it" }
        client.onPageFinished(webView, settings.url)
        // A finished page answers a still-pending legacy upload callback with null and clears it.
        assertEquals("legacy null", heard.last())
        assertNull(legacyCallback.value)
    }

    @Test
    fun fileChooserOpensThePickerWhenReadingIsGranted() {
        // With these three read permissions granted, no request is made and the picker opens at
        // once with the page's mime types.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
        assertTrue(showFileChooser())
        assertTrue(uploadCallback.value != null)
        val intent = pickerIntents.single()
        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        assertArrayEquals(mimeTypes, intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(permissionRequests.isEmpty())
    }

    @Test
    fun fileChooserAsksForPermissionsThenPicksOrTellsWhy() {
        assertTrue(showFileChooser())
        assertEquals(listOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"), permissionRequests.single())
        assertTrue(pickerIntents.isEmpty())

        // A single denial among the results shows the storage-permission toast and no picker; the
        // next call, with every entry granted, launches the picker.
        PermissionResultCallback(settings, pickerLauncher, mimeTypes).invoke(mapOf("a" to true, "b" to false))
        assertEquals(app.getString(R.string.toast_storage_permissions_tips), ShadowToast.getTextOfLatestToast())
        PermissionResultCallback(settings, pickerLauncher, mimeTypes).invoke(mapOf("a" to true))
        assertEquals(1, pickerIntents.size)
    }

    @Test
    fun pickedFilesReachThePageAndAreCopied() {
        val first = Uri.parse("content://picker/docs/a.txt")
        val second = Uri.parse("content://picker/docs/b.txt")
        shadowOf(app.contentResolver).registerInputStream(first, ByteArrayInputStream("one".toByteArray()))
        shadowOf(app.contentResolver).registerInputStream(second, ByteArrayInputStream("two".toByteArray()))
        val result = FileChooserResultCallback(settings, uploadCallback, legacyCallback)

        showFileChooser()
        result(ActivityResult(Activity.RESULT_OK, Intent().setData(first)))
        assertEquals("picked [$first]", heard.last())
        // Delivering the result clears the stored callback, so the next chooser starts fresh.
        assertNull(uploadCallback.value)

        showFileChooser()
        // Multiple picks arrive as ClipData; the first URI seeds it, the second is appended, and
        // both are delivered in that order.
        val clip = ClipData.newRawUri("", first).apply { addItem(ClipData.Item(second)) }
        result(ActivityResult(Activity.RESULT_OK, Intent().apply { clipData = clip }))
        assertEquals("picked [$first, $second]", heard.last())
        // Picked content is also copied into the cache folder as a file named after the URI's last
        // segment.
        assertEquals("two", File(app.cacheDir, "b.txt").readText())

        showFileChooser()
        legacyCallback.value = ValueCallback { heard += "legacy $it" }
        result(ActivityResult(Activity.RESULT_CANCELED, null))
        // A cancel answers both the new and the legacy callback with null and clears both states.
        assertEquals(listOf("picked null", "legacy null"), heard.takeLast(2))
        assertNull(uploadCallback.value)
        assertNull(legacyCallback.value)
    }

    @Test
    fun backPressGoesBackOrTellsHowToExit() {
        val pressed = mutableStateOf(true)
        shadowOf(webView).setCanGoBack(true)
        BackPressHandler(webViewState, pressed).invoke()
        // With history, the view goes back and pressed stays set.
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(pressed.value)

        shadowOf(webView).setCanGoBack(false)
        BackPressHandler(webViewState, pressed).invoke()
        assertEquals(app.getString(R.string.toast_press_exit_again), ShadowToast.getTextOfLatestToast())
        // Without history, the exit hint toast appears and pressed is cleared.
        assertFalse(pressed.value)

        pressed.value = true
        BackPressHandler(mutableStateOf(null), pressed).invoke()
        assertFalse(pressed.value)
        // With no WebView, pressed is cleared without another toast.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun progressCoroutineMovesUpTo95AndNeverBack() = runBlocking {
        progressState.intValue = 90
        progressLaunchedCoroutine(progressState)
        // From 90 the coroutine climbs to 95 and stops there.
        assertEquals(95, progressState.intValue)
        progressState.intValue = 98
        progressLaunchedCoroutine(progressState)
        // Starting at 98, above the cap, the value is left alone.
        assertEquals(98, progressState.intValue)
    }

    @Test
    fun uploadInterfacePassesPageCallsToTheEventCallback() {
        // The view's uploadFile JavaScript interface is a DownloadNotifier that forwards each page
        // call to the events object given in the settings.
        val bridge = shadowOf(webView).getJavascriptInterface("uploadFile") as DownloadNotifier
        bridge.onUploadProgressChanged(50)
        bridge.onUploadSuccess()
        bridge.onUploadFailed("too big")
        assertEquals(listOf("upload 50", "upload done", "upload failed too big"), heard)
    }
}
