package upload

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import java.io.File

object FileUploadUtils {
    /**
     * Opens the system picker for openable content of the given mime types, several files allowed.
     */
    @JvmStatic
    fun launch(launcher: ActivityResultLauncher<Intent>, mimeTypes: Array<String>) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        launcher.launch(intent)
    }

    /**
     * Copies the picked content into the app's cache folder, under the uri's last path segment.
     */
    @JvmStatic
    fun copyFileFromUri(context: Context, uri: Uri): File {
        val name = (uri.lastPathSegment ?: "upload_${System.currentTimeMillis()}").substringAfterLast('/')
        val file = File(context.cacheDir, name)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
