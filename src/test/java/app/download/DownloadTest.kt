/*
 * Runs the WebView download path end to end against a local HttpServer on a random port.
 * WebDownloadListener gets the start callback, probes the size, streams the body into a temporary
 * folder and reports through the settings' DownloadNotifier, while DownloadInfoDao keeps a record
 * per file path. The server logs each Range header, so tests can tell a fresh download from a
 * resumed one. Records planted in the DAO before a download steer it toward resuming or ending at
 * once. Each test gets a fresh server and folder.
 */
package app.download

import androidx.compose.ui.unit.dp
import app.download2.DownloadInfoDao
import app.webview.WebDownloadListener
import app.webview.WebViewSettings
import bridge.DownloadNotifier
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * A 300 000-byte body whose bytes vary with position, so a resume written at the wrong offset
     * fails the byte comparison.
     */
    private val body = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    private val ranges: MutableList<String?> = Collections.synchronizedList(mutableListOf())
    private lateinit var server: HttpServer
    private lateinit var folder: File

    /** Hears the settings' download callback; done counts down on success or failure. */
    private class Notifier : DownloadNotifier() {
        val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val done = CountDownLatch(1)
        override fun notifyStarted(url: String) { events += "started" }
        override fun notifyProgress(progress: Int) { events += "progress" }
        override fun notifySuccess(path: String) { events += "success $path"; done.countDown() }
        override fun notifyFailed(e: Exception) { events += "failed ${e.message}"; done.countDown() }
    }

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("downloads").toFile()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/files/") { exchange ->
            ranges += exchange.requestHeaders.getFirst("Range")
            // A header "bytes=100000-" gives from = 100000; with no header the whole body is sent
            // from offset 0.
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            exchange.responseHeaders.add("Content-Disposition", "attachment; filename=\"data.bin\"")
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
            // Write errors are swallowed so a client closing early does not throw out of the
            // handler.
            runCatching { exchange.responseBody.use { it.write(body, from, body.size - from) } }
        }
        server.createContext("/missing") { it.sendResponseHeaders(404, -1); it.close() }
        server.createContext("/chunked") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(body, 0, 10) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        folder.deleteRecursively()
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * The listener downloads off the test thread. The wait ends on success or failure, or after 20
     * seconds, and in that last case the assertions fail instead of the test hanging.
     */
    private fun download(url: String, folderPath: String = folder.path): Notifier {
        val notifier = Notifier()
        val settings = WebViewSettings(2.dp, folderPath, listOf("*/*"), {}, null, null, notifier)
        WebDownloadListener(settings).onDownloadStart(url, "test", "attachment; filename=\"data.bin\"", "application/octet-stream", -1)
        notifier.done.await(20, TimeUnit.SECONDS)
        return notifier
    }

    @Test
    fun downloadFromTheWebViewLeavesTheWholeFileAndReports() {
        val url = url("/files/whole")
        val notifier = download(url)
        val file = File(folder, "data.bin")
        assertArrayEquals(body, file.readBytes())
        assertEquals("started", notifier.events.first())
        assertTrue(notifier.events.contains("progress"))
        assertEquals("success ${file.path}", notifier.events.last())
        val record = DownloadInfoDao.getFileInfo(DownloadInfo(url, folder.path, "data.bin").getFilePath())!!
        // Both lengths equal the body size, and the status is stored as 6 after success.
        assertEquals(listOf(body.size.toLong(), body.size.toLong(), 6L), listOf(record.contentLength, record.currentLength, record.status.toLong()))
    }

    @Test
    fun emptyFolderOnlyReportsTheFailure() {
        val notifier = download(url("/files/none"), "")
        assertEquals(listOf("failed downloadFolder is empty"), notifier.events)
        // No request reaches the server: an empty folder fails before the size probe.
        assertTrue(ranges.isEmpty())
    }

    @Test
    fun sizeProbeErrorsEndInFailure() {
        val missing = url("/missing")
        val notifier = download(missing)
        // The 404 fails at the size probe, with a message that begins with the URL.
        assertTrue(notifier.events.last(), notifier.events.last().startsWith("failed $missing 获取文件大小失败"))
        val chunked = download(url("/chunked"))
        // Without a Content-Length the size reads as -1, and neither failed download leaves a file
        // in the folder.
        assertTrue(chunked.events.last(), chunked.events.last().contains("文件大小 = -1"))
        assertTrue(folder.list()!!.isEmpty())
    }

    @Test
    fun partialFileWithMatchingRecordResumesWithRange() {
        val url = url("/files/partial")
        // The record says 100 000 of 300 000 bytes are on disk, matching the file planted next.
        val info = DownloadInfo(url, folder.path, "data.bin", body.size.toLong(), 100_000L, 3)
        File(folder, "data.bin").writeBytes(body.copyOf(100_000))
        DownloadInfoDao.saveFile(info)
        download(url)
        assertEquals("bytes=100000-", ranges.last())
        assertArrayEquals(body, File(folder, "data.bin").readBytes())
    }

    @Test
    fun completeFileEndsWithoutBodyRequest() {
        val url = url("/files/complete")
        File(folder, "data.bin").writeBytes(body)
        DownloadInfoDao.saveFile(DownloadInfo(url, folder.path, "data.bin", body.size.toLong(), body.size.toLong(), 6))
        val notifier = download(url)
        assertTrue(notifier.events.last().startsWith("success"))
        // Two requests arrive, and neither asks for a range.
        assertEquals(listOf<String?>(null, null), ranges)
    }

    @Test
    fun recordRoundTripsThroughTheDao() {
        val info = DownloadInfo("http://host/a.bin", folder.path, "a.bin", 10L, 4L, 4)
        DownloadInfoDao.saveFile(info)
        DownloadInfoDao.saveFile(info.copy(currentLength = 7L))
        // Saving the same file path twice keeps only the second save, and msg comes back null.
        assertEquals(info.copy(currentLength = 7L, msg = null), DownloadInfoDao.getFileInfo(info.getFilePath()))
        DownloadInfoDao.deleteFileInfo(info.getFilePath())
        assertNull(DownloadInfoDao.getFileInfo(info.getFilePath()))
    }

    @Test
    fun fileNameComesFromTheHeaderThenTheUrl() {
        val parse = DownloadUtils.Companion::parseFileName
        // filename* is percent-decoded as UTF-8, so %20 becomes a space.
        assertEquals("a b.txt", parse("http://h/x.bin", "attachment; filename*=UTF-8''a%20b.txt"))
        assertEquals("c.txt", parse("http://h/x.bin", "inline; filename=\"dir/c.txt\""))
        assertEquals("x.bin", parse("http://h/p/x.bin", null))
        // Without a header, a filename query parameter wins; otherwise the query is dropped from
        // the last path segment.
        assertEquals("data.csv", parse("https://h.example/get?filename=data.csv", null))
        assertEquals("b.pdf", parse("https://h.example/a/b.pdf?token=x", null))
    }
}
