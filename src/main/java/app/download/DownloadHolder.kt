/*
 * Tracks one download's state and moves it through numeric statuses 0 to 7. getInfo lazily creates
 * a single DownloadInfo that every caller shares. setStatus writes the status and a message into
 * it, persists statuses 3, 4 and 6 through DownloadInfoDao.saveFile, then hands statuses 5 and 6
 * to DownloadManager.onTaskEnd and reports the others to the registered listeners. reloadIfNeeded
 * re-queues a holder by setting status 1 before calling DownloadManager.start. The holder also
 * serves as a CoroutineScope by delegating to its own scope field.
 */
package app.download

import android.text.TextUtils
import android.util.Log
import app.download2.DownloadInfoDao
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

class DownloadHolder(val tag: String?, val downloadFolder: String, val fileName: String) : CoroutineScope {

    companion object {
        fun reloadIfNeeded(holder: DownloadHolder) {
            Log.i(holder.logTag, "isReload = false downloadInfo = ${holder.getInfo()}")
            val status = holder.getInfo().status
            // only idle, paused or failed downloads are queued again
            if (status != 0 && status != 4 && status != 5) {
                return
            }
            // The message is empty, so setStatus takes the text for status 1 from getMsgByStatus;
            // it also notifies listeners before DownloadManager.start runs.
            holder.setStatus(1, "")
            DownloadManager.start(holder)
        }
    }

    /**
     * Built from EmptyCoroutineContext, so it carries no Job and no dispatcher of its own;
     * coroutineContext returns this scope's context.
     */
    val scope = CoroutineScope(EmptyCoroutineContext)
    val logTag = "DownloadScope"
    val timeoutMillis = 15_000
    /**
     * Created once on first access for the holder's url, with contentLength unknown (-1) and 0L
     * downloaded, and shared by every caller.
     */
    val infoState =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadInfo(tag.orEmpty(), downloadFolder, fileName, currentLength = 0L) }
    val listeners =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { mutableListOf<CommonDownloadListenerWrap>() }

    fun getInfo(): DownloadInfo {
        return infoState.value
    }

    fun setStatus(status: Int, msg: String?) {
        getInfo().status = status
        // msg!! is reached only when TextUtils.isEmpty(msg) is false, which means msg is non-null
        // and non-empty; a null or empty msg falls back to getMsgByStatus.
        getInfo().msg = if (TextUtils.isEmpty(msg)) getMsgByStatus(status) else msg!!
        when (status) {
            // Only statuses 3, 4 and 6 are written through DownloadInfoDao.saveFile.
            3, 4, 6 -> {
                DownloadInfoDao.saveFile(getInfo())
            }
        }
        // Statuses 5 and 6 go to DownloadManager.onTaskEnd instead of the listeners loop, so
        // listeners are not called from here for errors or completion.
        if (status == 5 || status == 6) {
            DownloadManager.onTaskEnd(getInfo().url, this, getInfo())
        } else {
            listeners.value.forEach { listener -> listener.onDownloadUpdate(getInfo()) }
        }
    }

    /**
     * Maps each status code from 0 to 7 to a fixed message; any other code yields an empty string.
     */
    private fun getMsgByStatus(status: Int): String {
        return when (status) {
            0 -> "无状态"
            1 -> "等待中"
            2 -> "开始下载"
            3 -> "下载中"
            4 -> "暂停"
            5 -> "错误"
            6 -> "完成"
            7 -> "删除任务"
            else -> ""
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
