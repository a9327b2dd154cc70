/*
 * Holds one download's URL, target folder and file name plus the mutable progress and status
 * fields that a download task updates.
 */
package app.download

data class DownloadInfo(
    val url: String,
    val downloadFolder: String,
    var fileName: String,
    var contentLength: Long = -1L, // 服务器返回的总文件大小
    var currentLength: Long = 0L,
    var status: Int = 0, // 2 链接分析中 3 下载中 5 下载失败 6 下载成功
    var msg: String? = null,
    var lastRefreshTime: Long = 0L
) {
    fun getFilePath(): String {
        return url + downloadFolder + "/" + fileName
    }
}
