package app.cache.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class CompareScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    private fun page(baseline: File?, run: File?, diff: File? = null, ready: Boolean = true) =
        CachePage("home", ResultKind.DIFFERS, "", 2.5, null, true, ready, baseline, run, diff, null, null, null, null)

    private fun picture(name: String, height: Int = 40, rgb: Int = 0xFF0000) =
        ReportFixtures.picture(tmp.root.resolve(name), 40, height, rgb)

    @Test
    fun viewsAndAcceptFollowWhatThePageHas() {
        var shown by mutableStateOf(page(picture("b.png"), picture("r.png"), picture("d.png")))
        var accepted = 0
        var accept by mutableStateOf<(() -> Unit)?>({ accepted++ })
        compose.setContent { compareScreen(shown, accept, onClose = {}) }

        compose.onNodeWithText("Differs: 2.5% of the pixels").assertExists()
        compose.onNodeWithText("Slider").assertExists()
        compose.onNodeWithText("Difference").performClick()
        compose.onNodeWithContentDescription("Difference").assertExists()
        compose.onNodeWithText("Accept").performClick()
        assertEquals(1, accepted)

        // Pictures of two sizes and no difference leave side by side alone, so no chips show.
        shown = page(picture("b.png"), picture("tall.png", height = 80))
        accept = null
        compose.onNodeWithText("Side by side").assertDoesNotExist()
        compose.onNodeWithText("Slider").assertDoesNotExist()
        compose.onNodeWithText("Accept").assertDoesNotExist()

        shown = page(picture("b.png"), null, ready = false)
        compose.onNodeWithText("No baseline yet").assertExists()
        compose.onNodeWithText("The run kept no copy").assertExists()
    }

    @Test
    fun tapAndDragMoveTheSliderWithinItsEdges() {
        val page = page(picture("b.png"), picture("r.png", rgb = 0x00FF00))
        var closed = 0
        compose.setContent { compareScreen(page, null, onClose = { closed++ }) }
        compose.onNodeWithText("Slider").performClick()
        val slider = compose.onNodeWithContentDescription("This run")

        // The hairline (primary blue) stands at the fraction; the baseline (red) shows left of it.
        fun assertAt(fraction: Float) {
            val pixels = slider.captureToImage().toPixelMap()
            val row = (0 until pixels.width).map { pixels[it, pixels.height * 3 / 4] }
            val hairline = row.indexOfFirst { it.blue > 0.8f && it.red < 0.5f }
            assertEquals(fraction, hairline / (pixels.width - 1f), 0.02f)
            assertEquals(fraction, row.count { it.red > 0.8f && it.green < 0.2f } / (pixels.width - 1f), 0.02f)
        }
        assertAt(0.5f)

        slider.performTouchInput { click(Offset(width * 0.25f, height * 0.75f)) }
        assertAt(0.25f)

        slider.performTouchInput {
            down(Offset(width * 0.25f, height * 0.75f))
            for (step in 1..8) moveTo(Offset(width * (0.25f + step * 0.25f), height * 0.75f))
            up()
        }
        assertAt(1f)

        slider.performTouchInput {
            down(center)
            moveTo(Offset(-width.toFloat(), centerY))
            up()
        }
        assertAt(0f)

        compose.onNodeWithText("Close").performClick()
        assertEquals(1, closed)
    }
}
