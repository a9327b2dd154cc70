package app.download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps one DownloadHolder a url while its download runs, and the running Job by tag.
 */
object DownloadManager {
    private val holders = HashMap<String, DownloadHolder>()
    private val jobs = HashMap<String?, Job>()

    /**
     * The holder already kept for the url, else a new one.
     */
    @JvmStatic
    @Synchronized
    fun create(url: String, folder: String, fileName: String): DownloadHolder? {
        return holders.getOrPut(url) { DownloadHolder(url, folder, fileName) }
    }

    /**
     * Runs a DownloadTask for the holder on the IO dispatcher in the holder's scope. Synchronized
     * with removeJob, so the Job is kept before the task can end and remove it.
     */
    @Synchronized
    fun start(holder: DownloadHolder) {
        jobs[holder.tag] = holder.scope.launch(Dispatchers.IO) {
            holder.errorLog { DownloadTask(scope, this)() }
        }
    }

    @Synchronized
    fun removeJob(tag: String?) {
        jobs.remove(tag)
    }

    /**
     * Forgets the holder and tells its listeners the final info, which setStatus does not do for
     * statuses 5 and 6.
     */
    fun onTaskEnd(url: String, holder: DownloadHolder, info: DownloadInfo) {
        synchronized(this) { holders.remove(url) }
        holder.listeners.value.forEach { listener -> listener.onDownloadUpdate(info) }
    }
}
