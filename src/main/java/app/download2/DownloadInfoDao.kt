package app.download2

import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.j_2
import java.io.PrintWriter
import java.io.StringWriter

object DownloadInfoDao {
    /**
     * Synchronized on the object, so deletes run one at a time. An unknown id removes no rows and
     * raises nothing.
     */
    @Synchronized
    fun deleteFileInfo(id: String) {
        try {
            val dbHelper =
                DownloadDbHelper(j_2.b())
            val writableDatabase = dbHelper.writableDatabase
            writableDatabase.delete("download_info", "id = ?", arrayOf(id))
        } catch (e: Exception) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            pw.close()
            val message = arrayOf<Any?>("DbHolder", "deleteFileInfo error: " + sw)
            // Logged at error level; logging failures are ignored.
            try {
                f_2.c.a()
                f_2.c(6, "", arrayOf<Any?>(message))
            } catch (ignored: Throwable) {
            }
        }
    }

}
