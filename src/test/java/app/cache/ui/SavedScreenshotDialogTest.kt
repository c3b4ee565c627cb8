/*
 * Drives SavedScreenshotDialog with two saved pictures of home, each under its own label. A chip
 * selects a save, and the trash button asks for confirmation. Yes deletes the selected save's file
 * and removes its chip. Deleting the last save calls the close callback.
 */
package app.cache.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SavedScreenshotDialogTest {
    @get:Rule
    val compose = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun chipsPickASaveAndTheTrashDeletesItsFile() {
        val phone = ReportFixtures.picture(tmp.root.resolve("phone/home.png"))
        val tablet = ReportFixtures.picture(tmp.root.resolve("tablet/home.png"))
        // Counts calls to the dismiss callback, so the test can tell when the dialog closed
        // itself.
        var closed = 0
        compose.setContent {
            SavedScreenshotDialog("home", listOf(SavedScreenshotView("Phone", phone), SavedScreenshotView("Tablet", tablet)), { closed++ })
        }

        // The selected save's label shows on its chip and in the footer.
        compose.onAllNodesWithText("Phone").assertCountEquals(2)
        compose.onNodeWithText("Tablet").performClick()
        compose.onAllNodesWithText("Tablet").assertCountEquals(2)

        compose.onNodeWithContentDescription("Delete the saved picture").performClick()
        // No dismisses the confirmation and leaves the file in place.
        compose.onNodeWithText("No").performClick()
        assertTrue(tablet.exists())

        compose.onNodeWithContentDescription("Delete the saved picture").performClick()
        compose.onNodeWithText("Yes").performClick()
        // The test waits up to 5000 ms for the Tablet label to disappear; the next delete then
        // removes phone, so the selection has moved to Phone.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Tablet").fetchSemanticsNodes().isEmpty() }
        assertFalse(tablet.exists())
        assertEquals(0, closed)

        compose.onNodeWithContentDescription("Delete the saved picture").performClick()
        compose.onNodeWithText("Yes").performClick()
        // Deleting the only remaining save closes the dialog through the callback.
        compose.waitUntil(5_000) { closed == 1 }
        assertFalse(phone.exists())
    }
}
