package app.cache.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import ge.devtool.app.storage.AppLogger

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the state of a failure report: the loaded report and its runs, plus the async loading,
 * accepting and deleting of the report's files.
 */
class FailureReportState {

    var report by mutableStateOf<CacheSummary?>(null)
        private set

    var summary by mutableStateOf<CacheEntry?>(null)
        private set

    var entries by mutableStateOf<List<RunUnitChip>>(emptyList())
        private set

    /** `true` while [loadReport] runs. */
    var enabled by mutableStateOf(true)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Keys ([pathKey]) of the report's acceptable files for which [ReportFileOps.findExisting]
     * finds nothing in the folder.
     */
    var acceptedPaths by mutableStateOf<Set<String>>(emptySet())
        private set

    var rejectedPaths by mutableStateOf<Set<String>>(emptySet())
        private set

    var done by mutableStateOf(0)
        private set

    var scanning by mutableStateOf(false)
        private set

    var loading by mutableStateOf(false)

    /** The file currently selected in the report; `null` when none. */
    var selectedFile by mutableStateOf<CachePage?>(null)

    /** The files that [acceptFiles] goes through. */
    var files by mutableStateOf<List<CachePage>>(emptyList())

    /** Why the last accept attempt failed; `null` when all is well. */
    var statusMessage by mutableStateOf<String?>(null)

    var finished by mutableStateOf(false)
        private set

    /**
     * Loads the report in [cacheRoot] together with the keys of its acceptable files and the
     * runs it describes.
     */
    suspend fun loadReport(cacheRoot: String, cb: CacheCallbacks) {
        enabled = true
        errorMessage = null
        try {
            val (bundle, autoSummary) = withContext(Dispatchers.IO) {
                val b = ReportFileReader.read(cacheRoot)
                val s = b?.let { ReportFactory.build(it, cb.root(), cb.settings(), System.currentTimeMillis()) }
                b to s
            }
            val accepted = withContext(Dispatchers.IO) {
                (bundle?.pages() ?: emptyList())
                    .filter { it.isAcceptable() && ReportFileOps.findExisting(it, File(cacheRoot)) == null }
                    .mapTo(HashSet()) { pathKey(it) }
            }
            // Assigned only after both IO steps succeed, so an exception leaves the previous
            // report shown.
            acceptedPaths = accepted
            report = bundle
            summary = autoSummary
            // Runs come from the callbacks when given, else from a scan next to the folder.
            entries = cb.runs() ?: withContext(Dispatchers.IO) { ReportScanner.listSiblingRuns(cacheRoot, cb.root()) }
            // A missing folder doesn't throw: the report is null, no keys are kept, and only this
            // message is set.
            if (bundle == null) errorMessage = "Report folder not found: $cacheRoot"
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the caller instead of being caught below and shown as
            // a load error.
            throw e
        } catch (e: Exception) {
            AppLogger.e(TAG, "Couldn't load the report in $cacheRoot", e)
            errorMessage = "Couldn't load the report: ${e.message}"
        }
        // Reached after success or a caught failure, but not on cancellation, which leaves enabled
        // as it was.
        enabled = false
    }

    /**
     * Accepts [files] one by one into [cacheRoot], stopping at the first failure; the list is
     * cleared afterwards.
     */
    suspend fun acceptFiles(cacheRoot: String) {
        // Iterates a snapshot, so assigning files while this suspends doesn't change what gets
        // accepted.
        val queue = files
        finished = true
        try {
            for ((i, artifact) in queue.withIndex()) {
                // The loop breaks on the first failure, so i > 0 means every earlier file was
                // accepted.
                if (!acceptFile(artifact, cacheRoot, i > 0)) break
            }
        } finally {
            // Runs even on failure or cancellation, so the flag is reset and the list cleared
            // either way.
            finished = false
            files = emptyList()
        }
    }

    /**
     * Accepts one [artifact] into [cacheRoot]. Returns `false` on failure, with the reason in
     * [statusMessage].
     */
    private suspend fun acceptFile(
        artifact: CachePage,
        cacheRoot: String,
        hadAcceptedBefore: Boolean,
    ): Boolean {
        return try {
            withContext(Dispatchers.IO) { ReportFileOps.accept(artifact, File(cacheRoot)) }
            // The key leaves the pending keys only when accept returns without throwing.
            acceptedPaths = acceptedPaths - pathKey(artifact)
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(TAG, "Couldn't accept \"${artifact.name()}\" of $cacheRoot", e)
            statusMessage = (e.message ?: "Can't accept \"${artifact.name()}\"") +
                if (hadAcceptedBefore) ". The ones before it were accepted; the rest were left as they were." else ""
            false
        }
    }

    /** Deletes [existing], logging each file that couldn't be deleted, then bumps [done]. */
    suspend fun deleteFiles(existing: List<File>) {
        scanning = true
        withContext(Dispatchers.IO) {
            // A failed delete is logged and the rest are still tried.
            existing.forEach { f -> if (!f.delete()) AppLogger.w(TAG, "Couldn't delete $f") }
        }
        scanning = false
        loading = false
        // Incremented even when some deletes failed.
        done += 1
    }

    /**
     * Files on disk are keyed by absolute path; others by archive, group, section and entry, e.g.
     * archive "/c/a.zip", group "g", section "s", entry "e" gives "/c/a.zip#g/s/e".
     */
    fun pathKey(artifact: CachePage): String =
        artifact.localFile()?.absolutePath
            ?: ("${artifact.archive()?.path}#${artifact.group()}/${artifact.section()}/${artifact.entryName()}")

    private companion object {
        const val TAG = "FailureReportState"
    }
}
