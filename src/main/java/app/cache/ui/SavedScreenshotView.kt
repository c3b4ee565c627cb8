package app.cache.ui

import java.io.File

/** A saved screenshot's label and its file on disk. */
data class SavedScreenshotView(val label: String, val file: File)
