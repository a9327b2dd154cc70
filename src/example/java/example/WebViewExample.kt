/*
 * Drives the web view as an embedding screen would, under Robolectric. A local HTTP server serves
 * a 200,000-byte report. A DownloadNotifier prints each download event and releases a latch when
 * the download ends. Launchers that answer at once stand in for the permission dialog and the
 * system file picker. The factory builds the web view from these settings, states and launchers;
 * the test then fires the download listener, waits on the latch, and only after that opens the
 * file chooser.
 */
package example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import app.webview.FileChooserResultCallback
import app.webview.PermissionResultCallback
import app.webview.WebViewFactory
import app.webview.WebViewSettings
import bridge.DownloadNotifier
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What an embedding screen does, run under Robolectric: build the web view, let the page start a
 * download from a local server, and pick one file for upload.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // url is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val report = ByteArray(200_000) { it.toByte() }
        // Only an open-ended Range header such as bytes=50000- is parsed: that gives from 50000,
        // status 206 and the last 150,000 bytes, while no header gives status 200 and the whole
        // array.
        server.createContext("/report.pdf") { exchange ->
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (report.size - from).toLong())
            // runCatching drops write errors, such as the client closing the connection before the
            // body is sent.
            runCatching { exchange.responseBody.use { it.write(report, from, report.size - from) } }
        }
        server.start()

        // Counted down on success or on failure, so the wait below ends either way.
        val done = CountDownLatch(1)
        val notifier = object : DownloadNotifier() {
            override fun notifyStarted(url: String) = println("started: $url")
            override fun notifyProgress(progress: Int) = println("progress: $progress%")
            override fun notifySuccess(path: String) = println("finished: $path").also { done.countDown() }
            override fun notifyFailed(e: Exception) = println("failed: ${e.message}").also { done.countDown() }
        }
        val folder = File(app.filesDir, "downloads").path
        val settings = WebViewSettings(3.dp, folder, listOf("image/*"), { println("web view ready") }, null, null, notifier)

        // The states and launchers the screen holds; the picker launcher answers with one file.
        val uploadCallback = mutableStateOf<ValueCallback<Array<Uri>>?>(null)
        val legacyCallback = mutableStateOf<ValueCallback<Uri>?>(null)
        val picked = Uri.parse("content://example.documents/photo.png")
        // Gives openInputStream on the picked uri 64 zero bytes, so reading it does not fail under
        // Robolectric.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(64)))
        // Shows nothing: launch at once hands FileChooserResultCallback a RESULT_OK result
        // carrying the picked uri, as if one file had been chosen.
        val picker = object : ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent) =
                FileChooserResultCallback(settings, uploadCallback, legacyCallback)(ActivityResult(Activity.RESULT_OK, Intent().setData(picked)))
        }
        val mimeTypes = settings.webUploadMimeTypes.toTypedArray()
        // Grants every requested permission and passes the map on to PermissionResultCallback
        // together with the picker.
        val permissions = object : ActivityResultLauncher<Array<String>>() {
            override fun launch(input: Array<String>) =
                PermissionResultCallback(settings, picker, mimeTypes)(input.associateWith { true })
        }
        val webView = WebViewFactory(
            settings, uploadCallback, legacyCallback, mutableStateOf(false), mutableStateOf(null),
            mutableIntStateOf(0), mutableStateOf(""), permissions, app, mimeTypes, picker,
            mutableStateOf(null), mutableStateOf<WebView?>(null)
        ).invoke(app)

        // As the page would: a download link, then a file input.
        val url = "http://127.0.0.1:${server.address.port}/report.pdf"
        shadowOf(webView).downloadListener.onDownloadStart(url, "example", null, "application/pdf", report.size.toLong())
        // The run goes on after 30 seconds whether or not the latch was released; File.length
        // reports 0 for a file that does not exist.
        done.await(30, TimeUnit.SECONDS)
        val file = File(folder, "report.pdf")
        println("downloaded: ${file.path} (${file.length()} bytes)")

        // The callback stands for the page's file input and prints what it receives; the params
        // ask for a single file (MODE_OPEN) of the settings' mime types, without capture.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { println("handed to the page: ${it?.toList()}") },
            object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = mimeTypes
                override fun isCaptureEnabled() = false
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = Intent()
            })
        server.stop(0)
    }
}
