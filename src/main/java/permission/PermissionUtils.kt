package permission

import android.content.Context

object PermissionUtils {
    /**
     * 0 (PackageManager.PERMISSION_GRANTED) when the app holds the permission.
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, name: String): Int = context.checkSelfPermission(name)
}
