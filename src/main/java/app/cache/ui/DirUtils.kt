package app.cache.ui

import ge.devtool.app.storage.AppLogger
import java.awt.Desktop
import java.io.File
import java.io.IOException

object DirUtils {
    /** Deletes [dir] with all that it holds. */
    fun deleteDirectory(dir: File?) {
        dir?.deleteRecursively()
    }

    /** Opens [dir] in the desktop's file browser; where the machine has none, logs a warning. */
    fun openDir(dir: File?) {
        if (dir == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            AppLogger.w(TAG, "Can't open $dir: no file browser here")
            return
        }
        try {
            Desktop.getDesktop().open(dir)
        } catch (e: IOException) {
            AppLogger.w(TAG, "Couldn't open $dir", e)
        }
    }

    private const val TAG = "DirUtils"
}
