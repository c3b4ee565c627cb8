package app.cache

import java.io.File

/** The failing step's picture: its [label], [caption], the [source] file and its [path]. */
data class PictureSummary(
    val label: String,
    val caption: String,
    val source: File?,
    val path: String?,
)
