/*
 * Composes the close, trash and spinner icon contents, each inside its own tagged Box. It then
 * checks that each box measures a square of the expected size: 12, 13 and 20 dp. Each lambda is
 * taken from its INSTANCE object and invoked directly with the current composer and 0.
 */
package app.cache.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import org.junit.Rule
import org.junit.Test

class IconLambdasTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun eachLambdaDrawsAtItsSize() {
        compose.setContent {
            Box(Modifier.testTag("close")) { CloseIconLambdas.INSTANCE.closeIconContent(currentComposer, 0) }
            Box(Modifier.testTag("trash")) { TrashIconLambdas.INSTANCE.trashIconContent(currentComposer, 0) }
            Box(Modifier.testTag("spinner")) { SpinnerLambdas.INSTANCE.spinnerContent(currentComposer, 0) }
        }
        // The Box has no size of its own, so it wraps the icon and its measured size is the
        // icon's.
        for ((tag, size) in listOf("close" to 12.dp, "trash" to 13.dp, "spinner" to 20.dp)) {
            compose.onNodeWithTag(tag).assertWidthIsEqualTo(size).assertHeightIsEqualTo(size)
        }
    }
}
