/*
 * Stores and reads download records in the download_info table. Each synchronized method builds a
 * fresh DownloadDbHelper, runs one delete, insert-or-replace or query, and closes the helper
 * through use, so calls serialize on the object and no connection stays open between them.
 * Failures never propagate: they go to the log through logError, and getFileInfo then answers
 * null.
 */
package app.download2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.download.DownloadInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object DownloadInfoDao {
    @Synchronized
    fun deleteFileInfo(id: String) {
        // Deleting an id that has no row removes nothing and raises no error.
        try {
            val dbHelper =
                DownloadDbHelper(Utils.getApp())
            dbHelper.use {
                val writableDatabase = dbHelper.writableDatabase
                writableDatabase.delete("download_info", "id = ?", arrayOf(id))
            }
        } catch (e: Exception) {
            logError("deleteFileInfo", e)
        }
    }

    /**
     * Inserts the download's row, or replaces the one with the same id (the info's file path).
     */
    @Synchronized
    fun saveFile(info: DownloadInfo) {
        try {
            val values = ContentValues()
            // The id is the info's file path, which is also the key that deleteFileInfo and
            // getFileInfo look rows up by.
            values.put("id", info.getFilePath())
            values.put("downloadUrl", info.url)
            // Folder and name are joined here, and getFileInfo splits them apart again.
            values.put("filePath", File(info.downloadFolder, info.fileName).path)
            values.put("size", info.contentLength)
            values.put("downloadLocation", info.currentLength)
            values.put("downloadStatus", info.status)
            DownloadDbHelper(Utils.getApp()).use {
                it.writableDatabase.insertWithOnConflict("download_info", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        } catch (e: Exception) {
            logError("saveFile", e)
        }
    }

    /**
     * The row with this id back as a DownloadInfo, or null when there is none.
     */
    @Synchronized
    fun getFileInfo(id: String): DownloadInfo? {
        try {
            DownloadDbHelper(Utils.getApp()).use { helper ->
                helper.readableDatabase.query(
                    "download_info", null, "id = ?", arrayOf(id), null, null, null
                ).use { cursor ->
                    if (!cursor.moveToFirst()) return null
                    // A stored path without a parent gives an empty folder string.
                    val file = File(cursor.getString(cursor.getColumnIndexOrThrow("filePath")))
                    return DownloadInfo(
                        cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl")),
                        file.parent.orEmpty(),
                        file.name,
                        cursor.getLong(cursor.getColumnIndexOrThrow("size")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("downloadLocation")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("downloadStatus"))
                    )
                }
            }
        } catch (e: Exception) {
            logError("getFileInfo", e)
            return null
        }
    }

    /**
     * Renders the full stack trace into the message text; closing the PrintWriter first flushes it
     * into the StringWriter.
     */
    private fun logError(method: String, e: Exception) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        pw.close()
        val message = arrayOf<Any?>("DbHolder", "$method error: " + sw)
        // Logged at error level; logging failures are ignored.
        try {
            // The tag and message travel as one array nested inside the contents argument.
            LogUtils.log(Log.ERROR, "", arrayOf<Any?>(message))
        } catch (ignored: Throwable) {
        }
    }
}
