package app.cache.ui

import app.cache.PictureSummary
import java.io.File

/** A run summed up for display, as [ReportFactory.build] makes it. */
data class CacheEntry(
    val title: String?,
    val subtitle: String?,
    val result: String,
    val failed: Boolean,
    val badges: List<String>,
    val picture: PictureSummary?,
    val log: List<ReportStepRow>,
    val counts: String,
    val shortId: String?,
    val files: List<File>,
    val primary: File?,
    val results: List<CachePage>,
)
