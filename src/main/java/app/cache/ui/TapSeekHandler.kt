/*
 * Each tap passes its offset to applyTapFraction, which divides the x value by the pointer area's
 * current width and stores the result in the shared float state.
 */
package app.cache.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Sets the state to the tapped x position as a fraction of the width. */
class TapSeekHandler(
    private val state: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { offset ->
            applyTapFraction(this, state, offset)
        }
    }

    private fun applyTapFraction(
        scope: PointerInputScope,
        state: MutableFloatState,
        offset: Offset,
    ) {
        val width = scope.size.width.toFloat()
        // A tap at x 150 on an area 600 wide stores 0.25, and clamping keeps the stored value
        // between 0 and 1.
        state.floatValue = (offset.x / width).coerceIn(0f, 1f)
    }
}
