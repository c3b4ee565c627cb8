/*
 * Result pages are turned into display strings: describeResult picks a sentence by result kind,
 * summarizePrompt words a confirmation from how many pages are changed, and formatPercent trims
 * zeros for the difference and tolerance figures.
 */
package app.cache.ui

import java.util.Locale

/**
 * Review-workspace UI text, derived from result pages at render time.
 */
internal object ReviewText {

    fun describeResult(page: CachePage): String = when (page.kind) {
        ResultKind.MATCHES -> "Matches its saved picture"
        ResultKind.NEW -> "New picture saved"
        ResultKind.UPDATED -> "Saved picture updated"
        // A DIFFERS page without diffPercent falls back to plain "Differs", and the tolerance part
        // is added only when a tolerance is set.
        ResultKind.DIFFERS -> page.diffPercent
            ?.let { "Differs: ${formatPercent(it)} of the pixels${toleranceSuffix(page)}" }
            ?: "Differs"

        ResultKind.SIZE_CHANGED -> "Changed size"
        ResultKind.NO_BASELINE -> "No saved picture yet"
        ResultKind.UNSTABLE -> "Kept changing, nothing saved"
        ResultKind.NAME_CONFLICT -> "Another screen has this name"
        // A null kind is handled like NONE, showing the page message unless it is blank.
        ResultKind.NONE, null -> page.message.ifBlank { "Unknown result" }
    }

    fun summarizePrompt(batch: List<CachePage>): String {
        val changedCount = batch.count { it.changed }
        return when {
            // A one-page batch gets singular wording; with three pages of which one is changed,
            // the last branch gives "Replace 1, save 2 baseline screenshots?".
            batch.size == 1 && changedCount == 1 -> "Replace the baseline screenshot?"
            batch.size == 1 -> "Save as the baseline screenshot?"
            changedCount == batch.size -> "Replace ${batch.size} baseline screenshots?"
            changedCount == 0 -> "Save ${batch.size} baseline screenshots?"
            else -> "Replace $changedCount, save ${batch.size - changedCount} baseline screenshots?"
        }
    }

    fun joinResultNames(batch: List<CachePage>): String =
        batch.joinToString { page -> "\"${page.name}\"" }

    private val percentSuffixPattern = Regex("\\.?0+%$")

    private fun toleranceSuffix(page: CachePage): String {
        val tolerance = page.tolerance ?: return ""
        return " (tolerance ${formatPercent(tolerance)})"
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator, and the pattern then strips trailing
     * zeros, so 12.50 gives "12.5%" and 3.00 gives "3%".
     */
    fun formatPercent(percent: Double): String =
        String.format(Locale.ROOT, "%.2f%%", percent).replace(percentSuffixPattern, "%")
}
