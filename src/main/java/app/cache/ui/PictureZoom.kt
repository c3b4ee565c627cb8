/*
 * Holds a picture's zoom scale and pan offset as Compose state, and keeps the offset inside the
 * bounds of the scaled picture. Call setSize with the view size before zooming or panning, because
 * clamping depends on it. While the size is zero, every offset clamps to zero.
 */
package app.cache.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

class PictureZoom {
    var scale by mutableFloatStateOf(1f)
        private set
    var offset by mutableStateOf(Offset.Zero)
        private set
    private var size: IntSize = IntSize.Zero

    fun setSize(value: IntSize) {
        size = value
    }

    fun zoomAround(factor: Float, focus: Offset? = null) {
        val next = (scale * factor).coerceIn(1f, MAX_ZOOM)
        val anchor = focus?.let {
            Offset(size.width / 2f, size.height / 2f).let(it::minus)
        } ?: Offset.Zero
        // Rescales the offset around the focus point, measured from the view centre, so that point
        // stays fixed. For example, going from scale 1 to 2 with an anchor of (100,0) turns offset
        // 0 into (0-100)*2+100 = -100, which is then clamped.
        offset = ((offset - anchor) * (next / scale) + anchor).clampOffset(next, size)
        scale = next
    }

    fun pan(delta: Offset) {
        offset = (offset + delta).clampOffset(scale, size)
    }

    fun reset() {
        scale = 1f
        offset = Offset.Zero
    }

    companion object {
        const val MAX_ZOOM = 8f
    }
}

/** Keeps the pan inside the picture zoomed by [scale]: |x| <= width * (scale - 1) / 2, the same for y. */
private fun Offset.clampOffset(scale: Float, size: IntSize): Offset {
    val maxX = size.width * (scale - 1) / 2
    val maxY = size.height * (scale - 1) / 2
    return Offset(x.coerceIn(-maxX, maxX), y.coerceIn(-maxY, maxY))
}
