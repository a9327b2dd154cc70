/*
 * Maps a download holder's status updates to the settings' webDownloadCallback; with no callback
 * set, or for any other status, nothing happens.
 */
package app.webview

import app.download.CommonDownloadListenerWrap
import app.download.DownloadHolder
import app.download.DownloadInfo
import java.io.File

/**
 * Reports a download's progress (status 3), success (6) and failure (5) to the settings'
 * webDownloadCallback.
 */
class DownloadStatusListener(
    private val url: String,
    private val listener: WebDownloadListener,
    private val holder: DownloadHolder
) : CommonDownloadListenerWrap {
    override fun onDownloadUpdate(info: DownloadInfo) {
        val callback = listener.settings.webDownloadCallback ?: return
        when (info.status) {
            // Percent from the byte counts, multiplied before dividing: 50,000 of 200,000 gives
            // 25.
            3 -> callback.notifyProgress((info.currentLength * 100 / info.contentLength).toInt())
            6 -> callback.notifySuccess(File(info.downloadFolder, info.fileName).path)
            5 -> callback.notifyFailed(Exception(info.msg))
        }
    }
}
