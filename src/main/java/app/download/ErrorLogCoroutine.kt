/*
 * Runs a holder's download work on Dispatchers.IO and logs any Throwable together with the
 * holder's url and stack trace. Every failure except cancellation then sets the holder to error
 * status 5. The job registered under the holder's tag is removed from DownloadManager on success,
 * failure and cancellation alike.
 */
package app.download

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DownloadHolder.errorLog(function: suspend DownloadHolder.() -> Unit) {
    try {
        withContext(Dispatchers.IO) {
            function(this@errorLog)
        }
    } catch (e: Throwable) {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)
        printWriter.close()
        val args = arrayOf<Any?>("$logTag ${getInfo().url} error:$writer")
        try {
            LogUtils.log(Log.ERROR, "", args)
        } catch (ex: Throwable) {
            // logging failures are ignored
        }
        // On the JVM, coroutine cancellation throws java.util.concurrent.CancellationException, so
        // cancelled work is logged but does not become status 5.
        if (e !is CancellationException) {
            setStatus(5, e.message)
        }
    } finally {
        DownloadManager.removeJob(tag)
    }
}
