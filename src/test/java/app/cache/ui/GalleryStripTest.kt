/*
 * Renders galleryStrip with two fixture pictures and finds its cells by content descriptions of
 * the form name (position of count). It checks each cell's selection state and that the warning
 * colour shows only on the unused picture. A click passes the cell's index to the callback, which
 * here writes selected and so recomposes the strip. A second test checks that readThumbnail scales
 * a picture down to a fixed height and returns null for a file that isn't a picture or doesn't
 * exist.
 */
package app.cache.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GalleryStripTest {
    @get:Rule
    val compose = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun cellsAreLabelledAndAClickSelects() {
        val pictures = listOf(
            GalleryPicture("home", "", ReportFixtures.picture(tmp.root.resolve("home.png"))),
            GalleryPicture("menu", "", ReportFixtures.picture(tmp.root.resolve("menu.png")), unused = true),
        )
        // Backed by snapshot state, so the click's callback recomposes the strip with the new
        // selection.
        var selected by mutableStateOf(0)
        compose.setContent { galleryStrip(pictures, selected) { selected = it } }

        compose.onNodeWithContentDescription("home (1 of 2)").assertIsSelected()
        // Only the unused picture shows the warning mark.
        fun flagged(label: String) = compose.onNodeWithContentDescription(label).captureToImage().toPixelMap()
            .let { pixels -> (0 until pixels.width).any { x -> (0 until pixels.height).any { y -> pixels[x, y] == ConductorChromeTokens.warn } } }
        // A cell counts as flagged when any pixel of its captured image equals
        // ConductorChromeTokens.warn; any stops scanning at the first match.
        assertEquals(false to true, flagged("home (1 of 2)") to flagged("menu (2 of 2)"))
        compose.onNodeWithContentDescription("menu (2 of 2)").assertIsNotSelected().performClick()

        assertEquals(1, selected)
        compose.onNodeWithContentDescription("menu (2 of 2)").assertIsSelected()
        compose.onNodeWithContentDescription("home (1 of 2)").assertIsNotSelected()
    }

    @Test
    fun readThumbnailSubsamplesToTheTargetHeight() {
        val thumbnail = readThumbnail(ReportFixtures.picture(tmp.root.resolve("tall.png"), 108, 480))!!
        // 108 by 480 comes out as 36 by 160, a third of each side, so the height reaches its
        // target and the width shrinks by the same factor.
        assertEquals(36 to 160, thumbnail.width to thumbnail.height)

        // A text file and a missing file both give null instead of throwing.
        assertNull(readThumbnail(tmp.newFile("notes.txt").apply { writeText("not a picture") }))
        assertNull(readThumbnail(tmp.root.resolve("gone.png")))
    }
}
