package app.cache.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import ge.devtool.app.storage.AppLogger
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

object ImageLoader {
    /** Reads [file] as a picture; throws when it can't. */
    fun loadImage(file: File): ImageBitmap =
        (ImageIO.read(file) ?: throw IOException("$file is not a picture")).toComposeImageBitmap()
}

/** [ImageLoader.loadImage], or null when [file] can't be read. */
fun loadImageBitmap(file: File): ImageBitmap? =
    try {
        ImageLoader.loadImage(file)
    } catch (e: IOException) {
        AppLogger.w("ImageLoader", "Couldn't read $file", e)
        null
    }
