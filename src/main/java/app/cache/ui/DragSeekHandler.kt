package app.cache.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Sets the state to the dragged pointer's x position as a fraction of the width. */
class DragSeekHandler(
    private val state: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The callback runs on each drag move once touch slop is passed, so the initial press does
        // not seek.
        detectDragGestures { change, dragAmount ->
            applyDragFraction(this, state, change, dragAmount)
        }
    }

    private fun applyDragFraction(
        scope: PointerInputScope,
        state: MutableFloatState,
        change: PointerInputChange,
        dragAmount: Offset,
    ) {
        val width = scope.size.width.toFloat()
        // The absolute pointer position is used rather than dragAmount, and a pointer outside the
        // bounds clamps to 0 or 1.
        // Consuming the change marks it handled, so other pointer handlers see the
        // drag as taken.
        change.consume()
        state.floatValue = (change.position.x / width).coerceIn(0f, 1f)
    }
}
