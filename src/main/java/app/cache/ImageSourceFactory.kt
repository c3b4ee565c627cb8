package app.cache

import java.io.File

object ImageSourceFactory {
    /** The picture's file, or null for a null [path]. */
    fun create(path: String?): File? = path?.let(::File)
}
