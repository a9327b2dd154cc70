package app.download

/**
 * Hears each status change of a DownloadHolder, and the final info when its task ends.
 */
interface CommonDownloadListenerWrap {
    fun onDownloadUpdate(info: DownloadInfo)
}
