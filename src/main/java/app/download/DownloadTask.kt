/*
 * Runs one resumable HTTP download for the given DownloadHolder and reports every step through its
 * DownloadInfo and setStatus. A call first probes the source for a single temporary redirect. It
 * then reads the file size with a plain GET and checks that size against the DownloadInfoDao
 * record and the partial file on disk to pick a resume offset. Finally it streams bytes from that
 * offset into a RandomAccessFile. The info's currentLength is the shared state: the check sets it,
 * the Range header and seek read it, and the copy loop advances it.
 */
package app.download

import android.text.TextUtils
import android.util.Log
import app.download2.DownloadInfoDao
import app.text.ComposeUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(
    private val scope: CoroutineScope,
    private val downloader: DownloadHolder
) {
    /**
     * Returns at once while status is 2 or 3, so a second invocation does not start a parallel
     * transfer. Any other status, including 5 or 6, runs the whole process again.
     */
    suspend operator fun invoke() {
        if (downloader.getInfo().status == 2 || downloader.getInfo().status == 3) {
            return
        }
        downloader.setStatus(2, "")

        // The holder's tag is used as the source URL until the probe below replaces it.
        var sourceUrl = downloader.tag
        // 使用 HttpURLConnection 处理重定向
        try {
            val url = URL(sourceUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            // Only a 302 reply is followed, and only one hop. Any exception in this probe is
            // printed and swallowed, so the later requests keep the original URL.
            if (connection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                val redirectUrl = connection.getHeaderField("Location")
                try {
                    LogUtils.i(arrayOf<Any?>("getRedirectionUrl sourceUrl = $sourceUrl 下载地址重定向为 = $redirectUrl"))
                } catch (e: Throwable) {
                }
                sourceUrl = redirectUrl
            }
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 获取文件原始大小
        val url = URL(sourceUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.readTimeout = downloader.timeoutMillis
        connection.connectTimeout = downloader.timeoutMillis
        connection.connect()
        // Any reply other than 200 aborts by throwing, which leaves the status set to 2 at the
        // start unchanged.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            throw IOException(downloader.tag + " 获取文件大小失败, 终止下载过程")
        }
        val fileContentLength = connection.contentLength.toLong()
        connection.disconnect()
        // contentLength is -1 when the length is unknown, so a missing or zero size removes the
        // local file and the DB record before throwing.
        if (fileContentLength <= 0) {
            // 在下载文件夹中清除相关文件
            val path = downloader.getInfo().downloadFolder + "/" + downloader.getInfo().fileName
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            // 清除数据库相应数据
            DownloadInfoDao.deleteFileInfo(downloader.getInfo().getFilePath())
            try {
                LogUtils.e(arrayOf<Any?>(downloader.logTag + " " + downloader.tag + " 文件大小 = $fileContentLength\t, 终止下载过程"))
            } catch (e: Throwable) {
            }
            throw IOException(downloader.tag + " 文件大小 = $fileContentLength\t, 终止下载过程")
        }

        // 检测数据库是否存在对应下载记录
        var dbDownloadInfo = DownloadInfoDao.getFileInfo(downloader.getInfo().getFilePath())

        // With no matching record, currentLength keeps whatever value the info already held. With
        // a record, a server size equal to the recorded size counts as the same resource.
        if (dbDownloadInfo != null) {
            ComposeUtils.logInfo(downloader.logTag + " dbDownloadInfo = " + dbDownloadInfo)
            if (fileContentLength == dbDownloadInfo.contentLength) {
                val localFilePath = downloader.getInfo().downloadFolder + "/" + downloader.getInfo().fileName
                val localFile = File(localFilePath)
                if (localFile.exists()) {
                    // Example: server 1000, record 1000, file 1000. The download is already
                    // complete, so the status is set to 6 and no transfer starts.
                    if (fileContentLength == localFile.length()) {
                        ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 文件已下载完成 " + fileContentLength + " " + localFile.length())
                        downloader.getInfo().currentLength = dbDownloadInfo.currentLength
                        downloader.getInfo().contentLength = dbDownloadInfo.contentLength
                        downloader.setStatus(6, "")
                        return
                    } else if (localFile.length() == dbDownloadInfo.currentLength) {
                        // 数据库记录与本地文件一致
                        if (dbDownloadInfo.currentLength < fileContentLength) {
                            // 继续下载
                            downloader.getInfo().currentLength = dbDownloadInfo.currentLength
                            downloader.getInfo().contentLength = dbDownloadInfo.contentLength
                            // Example: record 400 and file 400 of 1000 give 40.0 percent and a
                            // resume from byte 400.
                            val percent = downloader.getInfo().currentLength.toFloat() / fileContentLength * 100
                            ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 文件已下载" + percent + ",继续下载")
                        } else {
                            // The record claims full progress but the file is not full length, so
                            // both are discarded. currentLength is left unchanged.
                            FileUtils.delete(localFile)
                            DownloadInfoDao.deleteFileInfo(downloader.getInfo().getFilePath())
                            ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 文件异常，进度不符，重新下载1")
                        }
                    } else if (localFile.length() != dbDownloadInfo.currentLength) {
                        // 数据库记录与本地文件不一致，校准实际下载
                        if (dbDownloadInfo.currentLength < fileContentLength && localFile.length() < fileContentLength) {
                            // 校正进度并继续下载
                            downloader.getInfo().currentLength = localFile.length()
                            // The on-disk length wins over the record because the write seeks to
                            // it. For example, record 400 and file 450 of 1000 resume at byte 450.
                            downloader.getInfo().contentLength = dbDownloadInfo.contentLength
                            val percent = localFile.length().toFloat() / fileContentLength * 100
                            ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 文件已下载" + percent + ",继续下载1")
                        } else {
                            FileUtils.delete(localFile)
                            DownloadInfoDao.deleteFileInfo(downloader.getInfo().getFilePath())
                            ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 文件异常，进度不符，重新下载2")
                        }
                    }
                } else {
                    // The record exists without a local file, so only the record is removed.
                    DownloadInfoDao.deleteFileInfo(downloader.getInfo().getFilePath())
                    ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 本地文件已被删除，删除数据库记录")
                }
            } else {
                // A different server size means a different resource, so the old file and record
                // are removed.
                FileUtils.delete(File(downloader.getInfo().downloadFolder + "/" + downloader.getInfo().fileName))
                DownloadInfoDao.deleteFileInfo(downloader.getInfo().getFilePath())
                ComposeUtils.logInfo(downloader.logTag + " " + dbDownloadInfo.url + " 非同一个资源，删除数据库记录 " + fileContentLength + "  " + dbDownloadInfo.contentLength)
            }
        }

        val url3 = URL(sourceUrl)
        val connection3 = url3.openConnection() as HttpURLConnection
        connection3.requestMethod = "GET"
        connection3.readTimeout = downloader.timeoutMillis
        connection3.connectTimeout = downloader.timeoutMillis
        // 设置 正常的的Header
        connection3.setRequestProperty("Connection", "close")
        // 断点续传设置头
        connection3.setRequestProperty("Range", "bytes=" + downloader.getInfo().currentLength + "-")
        // The Range header asks the server to start at the resolved offset. "Connection: close"
        // keeps the socket from being reused after disconnect.
        connection3.connect()
        val inputStream = connection3.inputStream
        try {
            LogUtils.i(arrayOf<Any?>(
                downloader.logTag + " " + sourceUrl + " - " +
                "responseCode: " + connection3.responseCode + " responseMessage：" + connection3.responseMessage
            ))
        } catch (e: Throwable) {
        }
        // Both 200 and 206 are accepted as a working transfer channel. Any other code closes
        // everything and throws.
        if (connection3.responseCode != HttpURLConnection.HTTP_OK && connection3.responseCode != HttpURLConnection.HTTP_PARTIAL) {
            inputStream.close()
            connection3.disconnect()
            throw IOException(downloader.tag + " 创建下载通道失败 responseCode：" + connection3.responseCode + " " + connection3.responseMessage)
        }
        // Captured before the loop because the loop keeps increasing currentLength.
        val startLength = downloader.getInfo().currentLength

        // Get file size from header if not known already
        if (downloader.getInfo().contentLength < 0) {
            // Filled from this reply only while contentLength is still at its -1 default.
            downloader.getInfo().contentLength = connection3.contentLength.toLong()
        }

        // Generate filename if not set
        if (TextUtils.isEmpty(downloader.getInfo().fileName)) {
            // Takes the last "/" segment of the URL, so ".../files/app.apk" becomes "app.apk".
            downloader.getInfo().fileName = downloader.getInfo().url
                .split("/")
                .toTypedArray()
                .lastOrNull() ?: "unknownFile_${System.currentTimeMillis()}"
        }

        // Check save path
        if (TextUtils.isEmpty(downloader.getInfo().downloadFolder)) {
            throw IOException("Save path is null")
        }

        // Check and create folder if needed
        val folder = File(downloader.getInfo().downloadFolder)
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders. A false result here means the folder
            // could not be made.
            if (!folder.mkdirs()) {
                throw IOException("Save folder establish fail")
            }
        }

        // refresh
        downloader.setStatus(3, "")

        // Open and prepare random access file
        val outputFile = File(downloader.getInfo().downloadFolder, downloader.getInfo().fileName)
        // "rw" creates the file if it is absent. Seeking to startLength puts new bytes after the
        // existing partial content.
        val outputStream = RandomAccessFile(outputFile, "rw")
        outputStream.seek(startLength)

        // An 8 KiB buffer is read per iteration, and each chunk is written before progress is
        // counted.
        val buffer = ByteArray(8 * 1024)
        val bis = BufferedInputStream(inputStream, 8 * 1024)

        try {
            var read: Int
            // Copying stops at end of stream, when status leaves 2 or 3 (another caller can change
            // it), or when the coroutine scope is cancelled.
            while (bis.read(buffer, 0, buffer.size).also { read = it } != -1 && (downloader.getInfo().status == 3 || downloader.getInfo().status == 2) && scope.isActive) {
                outputStream.write(buffer, 0, read)
                downloader.getInfo().currentLength += read
                val currentTimeMillis = System.currentTimeMillis()
                // Progress callbacks are throttled to at most one per second, so the holder is not
                // notified for every 8 KiB chunk.
                if (currentTimeMillis - downloader.getInfo().lastRefreshTime > 1000L) {
                    downloader.setStatus(3, "下载中，进度更新")
                    downloader.getInfo().lastRefreshTime = currentTimeMillis
                }
            }
            Log.d(downloader.logTag, downloader.tag + " - downloadInfo.contentLength: " + downloader.getInfo().contentLength + "  downloadInfo.currentLength: " + downloader.getInfo().currentLength + " isActive: " + scope.isActive)
        } finally {
            // The streams and connection are released on both normal exit and exception.
            inputStream.close()
            outputStream.close()
            bis.close()
            connection3.disconnect()
        }
        // Success is judged only by the final file length matching contentLength. A paused or
        // cancelled copy therefore also ends with status 5.
        if (outputFile.exists() && outputFile.length() == downloader.getInfo().contentLength) {
            downloader.setStatus(6, "")
        } else {
            downloader.setStatus(5, "文件校验不通过")
        }
    }
}
