/*
 * Checks PictureZoom on a 200 by 100 view. Scale is kept between 1 and MAX_ZOOM, panning stays
 * within what the enlarged picture can cover, and zooming around a point keeps that point in place
 * on screen.
 */
package app.cache.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import org.junit.Assert.assertEquals
import org.junit.Test

class PictureZoomTest {
    /**
     * JUnit makes a new instance for every test, so each test starts from an unzoomed 200 by 100
     * view.
     */
    private val zoom = PictureZoom().apply { setSize(IntSize(200, 100)) }

    @Test
    fun scaleStaysBetweenOneAndMaxZoom() {
        zoom.zoomAround(20f)
        assertEquals(PictureZoom.MAX_ZOOM, zoom.scale)
        zoom.zoomAround(0.01f)
        assertEquals(1f, zoom.scale)
    }

    @Test
    fun panStaysInsideThePictureAndZoomKeepsTheFocusInPlace() {
        zoom.pan(Offset(30f, 30f))
        // At scale 1 the picture only just fills the view, so any pan is clamped to zero.
        assertEquals(Offset.Zero, zoom.offset)

        // Doubled around (150, 50): the point 50 px right of the centre stays where it was.
        zoom.zoomAround(2f, Offset(150f, 50f))
        assertEquals(Offset(-50f, 0f), zoom.offset)

        zoom.pan(Offset(500f, -500f))
        // At scale 2 the picture is 400 by 200, so the offset can reach half the excess, 100
        // across and 50 down; the pan of 500 and -500 is cut to 100 and -50.
        assertEquals(Offset(100f, -50f), zoom.offset)

        zoom.reset()
        assertEquals(1f to Offset.Zero, zoom.scale to zoom.offset)
    }
}
