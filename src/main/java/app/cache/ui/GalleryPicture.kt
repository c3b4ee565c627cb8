/*
 * Holds a picture file with its title, caption and unused flag.
 */
package app.cache.ui

import java.io.File

data class GalleryPicture(
    val title: String,
    val caption: String,
    val file: File,
    val unused: Boolean = false,
)
