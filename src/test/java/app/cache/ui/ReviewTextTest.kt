/*
 * Checks the wording that ReviewText builds for pages. describeResult is tried for each result
 * kind, and summarizePrompt counts pages to replace and pages to save. joinResultNames quotes the
 * names, and formatPercent drops needless zeros.
 */
package app.cache.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class ReviewTextTest {
    /**
     * Each page is named p followed by its kind, so the output of joinResultNames can be
     * predicted.
     */
    private fun page(kind: ResultKind?, diff: Double? = null, tolerance: Double? = null, changed: Boolean = false, message: String = "") =
        CachePage("p$kind", kind, message, diff, tolerance, changed, false, null, null, null, null, null, null, null)

    @Test
    fun describeResultTellsEachKind() {
        // The tolerance appears only when given; without a percentage, DIFFERS reads just Differs.
        assertEquals("Differs: 12.5% of the pixels (tolerance 3%)", ReviewText.describeResult(page(ResultKind.DIFFERS, 12.5, 3.0)))
        assertEquals("Differs: 0.25% of the pixels", ReviewText.describeResult(page(ResultKind.DIFFERS, 0.25)))
        assertEquals("Differs", ReviewText.describeResult(page(ResultKind.DIFFERS)))
        assertEquals("No saved picture yet", ReviewText.describeResult(page(ResultKind.NO_BASELINE)))
        // For NONE the page's message is the text, and a blank message with no kind falls back to
        // Unknown result.
        assertEquals("Timed out", ReviewText.describeResult(page(ResultKind.NONE, message = "Timed out")))
        assertEquals("Unknown result", ReviewText.describeResult(page(null, message = " ")))
    }

    @Test
    fun summarizePromptCountsReplacedAndNewPictures() {
        val changed = page(ResultKind.DIFFERS, changed = true)
        val fresh = page(ResultKind.NO_BASELINE)
        // Changed pages count as replacements and NO_BASELINE pages as new saves; a count of one
        // uses the singular, and a mix gives both counts, replace first.
        assertEquals("Replace the baseline screenshot?", ReviewText.summarizePrompt(listOf(changed)))
        assertEquals("Save as the baseline screenshot?", ReviewText.summarizePrompt(listOf(fresh)))
        assertEquals("Replace 2 baseline screenshots?", ReviewText.summarizePrompt(listOf(changed, changed)))
        assertEquals("Save 2 baseline screenshots?", ReviewText.summarizePrompt(listOf(fresh, fresh)))
        assertEquals("Replace 2, save 1 baseline screenshots?", ReviewText.summarizePrompt(listOf(changed, fresh, changed)))
        assertEquals("\"pDIFFERS\", \"pNO_BASELINE\"", ReviewText.joinResultNames(listOf(changed, fresh)))
    }

    @Test
    fun formatPercentTrimsTrailingZeros() {
        // One third is rounded to two decimals, giving 0.33%.
        assertEquals(listOf("12.5%", "3%", "100%", "0%", "0.33%"), listOf(12.50, 3.0, 100.0, 0.0, 1.0 / 3).map(ReviewText::formatPercent))
    }
}
