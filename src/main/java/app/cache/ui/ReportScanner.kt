/*
 * Each sibling directory whose name ScreenshotNames.parse accepts becomes a chip, sorted by name
 * and capped at 24, with its state and duration read from its metadata file.
 */
package app.cache.ui

import java.io.File
import java.io.FileFilter

/**
 * Lists the report runs that sit beside a report directory, as chips with their state and duration.
 */
internal object ReportScanner {

    fun listSiblingRuns(path: String, transform: (String) -> String?): List<RunUnitChip> {
        val file = File(path)
        // No chips come back when the given directory's own name does not parse, or when there are
        // fewer than two sibling runs, so a lone run shows nothing.
        if (ScreenshotNames.parse(file.name) == null) return emptyList()
        val siblings = file.parentFile
            ?.listFiles(FileFilter { it.isReportDirectory() })
            ?.sortedWith(compareBy { it.name })
            .orEmpty()
        if (siblings.size < 2) return emptyList()
        return siblings.take(24).map { dir ->
            val name = ScreenshotNames.parse(dir.name).orEmpty()
            val metadata = ReportFileReader.readMetadata(dir.absolutePath)
            RunUnitChip(
                name = transform(name) ?: name,
                state = parseRunState(metadata?.state),
                durationMs = metadata?.durationMs,
            )
        }
    }

    /**
     * Matching ignores case, so "passed" gives PASSED; a null or any other value gives UNKNOWN.
     */
    private fun parseRunState(value: String?): RunState = when (value?.uppercase()) {
        "FAILED" -> RunState.FAILED
        "PASSED" -> RunState.PASSED
        "SKIPPED" -> RunState.SKIPPED
        else -> RunState.UNKNOWN
    }

    private fun File.isReportDirectory(): Boolean = isDirectory && ScreenshotNames.parse(name) != null
}
