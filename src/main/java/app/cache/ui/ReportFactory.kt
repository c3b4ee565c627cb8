/*
 * Builds a CacheEntry for display from a cache folder summary. It takes a slug from the
 * screenshot-style folder name or the scenario title, and looks up its human text and source lines
 * through the two lookup functions. It then finds the last failed step and derives the status
 * text, badges, a failure picture, a step log with times relative to the start, step counts and an
 * ordered file list. The now value feeds only the relative-time badge.
 */
package app.cache.ui

import app.cache.ArtifactKind
import app.cache.ImageSourceFactory
import app.cache.PictureSummary
import app.cache.TimeDelta
import java.io.File

object ReportFactory {
    fun build(
        folder: CacheSummary,
        resource: (String) -> String?,
        raw: (String) -> String?,
        now: Long,
    ): CacheEntry {
        val scenario = folder.scenario
        val slug = ScreenshotNames.parse(File(folder.path).name) ?: scenario.title
        val human = slug?.let(resource)
        val code = slug?.let(raw)?.lines()
        val steps = folder.steps
        // Step status is matched case-sensitively, while the scenario status below ignores case. A
        // scenario can count as failed with no failed step.
        val failedStep = steps.lastOrNull { it.status == "FAILED" }
        // Falls back to the first step that has a timestamp, which anchors every relative step
        // time.
        val startedAt = scenario.startedAt ?: steps.firstNotNullOfOrNull { it.timestamp }
        val position = StepLabels.stepPosition(failedStep, steps, scenario)
        val failed = failedStep != null || scenario.status.equals("FAILED", ignoreCase = true)
        val files = collectFiles(folder, failedStep)

        val result = describeStatus(human, failed, position)
        val badges = listOfNotNull(
            scenario.duration?.let(DurationFormatter::formatDuration),
            scenario.platform,
            (scenario.endedAt ?: startedAt)?.let { TimeDelta.format(now, it) },
        )
        // The caption joins the human text, step index and time since start, and skips any part
        // that is null.
        val failure = failedStep?.let { step ->
            val caption = listOfNotNull(
                human,
                position?.let { "step ${it.index}" },
                formatDelta(startedAt, step),
            ).joinToString(" · ")
            PictureSummary(
                StepLabels.stepLabel(step, code),
                caption,
                ImageSourceFactory.create(step.imagePath),
                step.imagePath,
            )
        }
        val log = steps.map {
            ReportStepRow(StepLabels.stepLabel(it, code), it.status, formatDelta(startedAt, it))
        }
        return CacheEntry(
            title = slug,
            subtitle = human,
            result = result,
            failed = failed,
            badges = badges,
            picture = failure,
            log = log,
            counts = summarizeCounts(steps),
            shortId = scenario.id?.take(8),
            files = files,
            primary = files.firstOrNull()?.takeIf {
                // The first file is marked primary only when a step failed and that file is a
                // failure artifact or the failed step's screenshot.
                failedStep != null && (
                    it.isFailureArtifact(folder) ||
                        it == failedStep.screenshotName?.let(File(folder.path)::resolve)
                    )
            },
            results = folder.pages.filter { it.kind != ResultKind.NONE },
        )
    }

    private fun describeStatus(
        human: String?,
        failed: Boolean,
        position: StepPosition?,
    ): String {
        val subject = human ?: "Unit"
        return when {
            !failed -> "$subject passed"
            position == null -> "$subject failed"
            else -> {
                // For example, index 3 with total 5 gives "X failed at step 3 of 5"; a null total
                // drops " of 5".
                val total = position.total?.let { " of $it" }.orEmpty()
                "$subject failed at step ${position.index}$total"
            }
        }
    }

    /**
     * Passed is always shown, even at zero; warned and failed appear only when nonzero, e.g. "4
     * passed · 1 failed".
     */
    private fun summarizeCounts(steps: List<ScenarioStep>): String = listOf(
        "passed" to steps.count { it.status == "COMPLETED" },
        "warned" to steps.count { it.status == "WARNED" },
        "failed" to steps.count { it.status == "FAILED" },
    ).filter { it.second > 0 || it.first == "passed" }
        .joinToString(" · ") { "${it.second} ${it.first}" }

    private fun formatDelta(startedAt: Long?, step: ScenarioStep): String? {
        // A step timestamped before the start shows "+0.0 s", because negative values clamp to
        // zero.
        val timestamp = step.timestamp ?: return null
        val started = startedAt ?: return null
        return DurationFormatter.formatSignedDuration(timestamp - started)
    }

    private fun collectFiles(folder: CacheSummary, failedStep: ScenarioStep?): List<File> {
        // The failed step's screenshot comes first if it exists as a file. The page files follow,
        // failure artifacts first, with that screenshot removed by absolute path.
        val primary = failedStep?.screenshotName
            ?.let(File(folder.path)::resolve)
            ?.takeIf(File::isFile)
        val others = folder.pageRefs
            .sortedWith(FileOrderComparator(folder))
            .map { it.file }
            .filter { primary == null || it.absoluteFile != primary.absoluteFile }
        return listOfNotNull(primary) + others
    }

    private fun File.isFailureArtifact(folder: CacheSummary): Boolean =
        name.startsWith("failure") || folder.pageRefs.any {
            it.file == this && it.kind == ArtifactKind.FAILURE
        }

    /**
     * Failure artifacts get key 0 and sort first. Because sortedWith is stable, each group keeps
     * its original order.
     */
    class FileOrderComparator(private val folder: CacheSummary) : Comparator<PageRef> {
        override fun compare(first: PageRef, second: PageRef): Int =
            compareValues(first.key(), second.key())

        private fun PageRef.key(): Int =
            if (file.isFailureArtifact(folder)) 0 else 1
    }
}
