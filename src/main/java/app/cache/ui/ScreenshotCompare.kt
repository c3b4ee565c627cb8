/*
 * Shows a dialog that compares a page's stored baseline screenshot with the screenshot from the
 * current run, in side-by-side, slider or difference views. compareScreen loads the bitmaps and
 * asks availableModes which views fit them. It keeps the chosen view in state and hands it to
 * ModeView, which dispatches to SideBySide, SliderCompare or a single labelled difference image.
 * In the slider view, one remembered fraction is shared by the clip that reveals the run image,
 * the hairline handle and the tap and drag handlers, so they stay in step. The footer always
 * offers Close, and offers Accept only when the caller passes an accept action.
 */
package app.cache.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.PrimaryActionButton
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

import java.awt.Cursor

/**
 * Fixed dialog width; the side-by-side view splits the space left after padding into two equal
 * weighted columns.
 */
private val panelWidth = 980.dp

/**
 * Horizontal-resize AWT cursor shown while the pointer is over the slider area, hinting that the
 * split line moves left and right.
 */
private val ResizeCursor = PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR))

/**
 * Dialog comparing a failed page's baseline screenshot with the one captured by this run,
 * in whichever views the available images allow.
 */
@Composable
fun compareScreen(
    page: CachePage,
    onAccept: (() -> Unit)?,
    onClose: () -> Unit,
) {
    // A baseline file that exists but is not marked ready is treated as absent, so baseline stays
    // null and the slider view is never offered for it.
    val baselineFile = page.baselineFile()?.takeIf { page.baselineReady }
    val baseline = baselineFile?.let { loadImageBitmap(it) }
    // Both bitmaps are loaded during composition and passed down as they are; a null here rules
    // out the slider and leaves an empty area or a placeholder in side by side.
    val run = page.runFile()?.let { loadImageBitmap(it) }
    val modes = availableModes(page, baseline, run)
    // Keyed on page, so showing another page resets the view to side by side, which availableModes
    // always includes.
    var mode by remember(page) { mutableStateOf(ViewMode.SIDE_BY_SIDE) }

    FailureDialog(
        onDismiss = onClose,
        width = panelWidth,
        modifier = Modifier.uiId("failure.screenshotCompare"),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = page.name(),
                    color = ConductorChromeTokens.text,
                    fontSize = 15.sp,
                    fontFamily = AppFonts.mono,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = ReviewText.describeResult(page),
                    color = ConductorChromeTokens.textMuted,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Side by side is always available, so a single mode means no other view applies, and
            // the chips are hidden rather than offering a choice of one.
            if (modes.size > 1) {
                modes.forEach { candidate ->
                    SelectChip(candidate.label, candidate == mode) { mode = candidate }
                }
            }
        }
        HDivider()

        // weight(1f) gives the body all the height left between the header and footer rows.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            ModeView(mode, page, baseline, run)
        }

        HDivider()
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reads baselineFile() directly, not the ready-filtered value above, so the file name
            // shows even while the body says there is no baseline yet; it is empty when there is
            // no file at all.
            Text(
                text = page.baselineFile()?.name.orEmpty(),
                modifier = Modifier.weight(1f),
                color = ConductorChromeTokens.textFaint,
                fontSize = 10.5.sp,
                fontFamily = AppFonts.mono,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            GhostActionButton(label = "Close", onAction = onClose)
            // When the caller passes null, Accept is hidden and only Close remains.
            if (onAccept != null) {
                PrimaryActionButton(label = "Accept", onAction = onAccept)
            }
        }
    }
}

/** Views that can be drawn for this page, in the order the view modes are declared. */
private fun availableModes(page: CachePage, baseline: ImageBitmap?, run: ImageBitmap?): List<ViewMode> =
    ViewMode.entries.filter { candidate ->
        when (candidate) {
            // Always offered, because SideBySide handles either image being missing by showing a
            // placeholder or an empty area.
            ViewMode.SIDE_BY_SIDE -> true
            // The slider cuts one image over the other, so it is only offered when both exist
            // and have the same pixel size.
            ViewMode.SLIDER ->
                baseline != null && run != null &&
                    baseline.width == run.width && baseline.height == run.height
            // Only the presence of a difference file is checked here; its bitmap is loaded later,
            // by ModeView.
            ViewMode.DIFFERENCE -> page.differenceFile() != null
        }
    }

@Composable
private fun ModeView(
    mode: ViewMode,
    page: CachePage,
    baseline: ImageBitmap?,
    run: ImageBitmap?,
) {
    // mode only ever comes from availableModes, but each branch still handles missing data instead
    // of assuming it is there.
    when (mode) {
        ViewMode.SIDE_BY_SIDE ->
            SideBySide(
                baseline = baseline,
                run = run,
                page = page,
            )
        // The null check smart-casts both bitmaps for SliderCompare; if either is missing, the
        // view falls back to side by side.
        ViewMode.SLIDER ->
            if (baseline != null && run != null) {
                SliderCompare(baseline = baseline, run = run)
            } else {
                SideBySide(baseline = baseline, run = run, page = page)
            }
        // The difference image is loaded when this view is shown; with no difference file the
        // branch yields null and the body box stays empty.
        ViewMode.DIFFERENCE ->
            page.differenceFile()?.let { diff ->
                LabeledImage("Difference", loadImageBitmap(diff))
            }
    }
}

@Composable
private fun SideBySide(
    baseline: ImageBitmap?,
    run: ImageBitmap?,
    page: CachePage,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
            // Chooses on baselineReady, the same flag that gates loading, so a ready baseline
            // whose load gave null shows its label over an empty area instead of the placeholder.
            if (page.baselineReady) {
                LabeledImage("Baseline", baseline)
            } else {
                Placeholder("Baseline", "No baseline yet")
            }
        }
        Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
            // Chooses on whether a run file exists, not on whether its bitmap loaded.
            if (page.runFile() != null) {
                LabeledImage("This run", run)
            } else {
                Placeholder("This run", "The run kept no copy")
            }
        }
    }
}

/**
 * One image revealed over the other by a draggable vertical hairline.
 *
 * Both bitmaps are drawn in the same rectangle.
 */
@Composable
private fun SliderCompare(
    baseline: ImageBitmap,
    run: ImageBitmap,
) {
    // Split position as a fraction of the width, measured from the left edge. It is remembered
    // without a key, so it resets to SLIDER_START each time this view leaves composition and comes
    // back.
    val fraction = remember { mutableFloatStateOf(SLIDER_START) }
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Sized to the image's own aspect ratio, fitting by height when the bounds are
        // wider than the image.
        BoxWithConstraints(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Both images share the baseline's aspect ratio, since availableModes offers this view
            // only when their pixel sizes match.
            val aspect = baseline.width.toFloat() / baseline.height
            // Dp divided by Dp gives a plain ratio. For a 1280×720 baseline (aspect about 1.78) in
            // 900×400 dp bounds, 2.25 is larger, so the box is sized from the height: 400 dp tall
            // and about 711 dp wide. In 600×400 dp bounds, 1.5 is smaller, so the box is 600 dp
            // wide and about 338 dp tall.
            val fits = maxWidth / maxHeight > aspect
            // Both pointer handlers are keyed on Unit, so they are installed once; they receive
            // the fraction state holder itself rather than its current value.
            Box(
                modifier = Modifier
                    .aspectRatio(aspect, matchHeightConstraintsFirst = fits)
                    .clipToBounds()
                    .pointerHoverIcon(ResizeCursor)
                    .pointerInput(Unit, TapSeekHandler(fraction))
                    .pointerInput(Unit, DragSeekHandler(fraction)),
                contentAlignment = Alignment.TopStart,
            ) {
                // The baseline is drawn first and in full, so it is what shows to the left of the
                // split line.
                Image(
                    bitmap = baseline,
                    contentDescription = "Baseline",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                // FillBounds does not distort either image here, because the box already has the
                // image's aspect ratio.
                Image(
                    bitmap = run,
                    contentDescription = "This run",
                    modifier = Modifier.fillMaxSize().drawWithContent {
                        // Only the part right of the split is drawn, so the run covers the
                        // baseline from there on. For example, at fraction 0.5 in an 800 px wide
                        // box, the run is drawn from x = 400 to 800.
                        clipRect(left = size.width * fraction.floatValue) {
                            this@drawWithContent.drawContent()
                        }
                    },
                    contentScale = ContentScale.FillBounds,
                )
                // Reading floatValue here recomposes the handle when the fraction changes, while
                // the clip above reads the same state at draw time.
                SliderHandle(fraction = fraction.floatValue)
                // The badges follow the clipping: baseline on the left side, this run on the
                // right.
                Badge("Baseline", Modifier.align(Alignment.TopStart))
                Badge("This run", Modifier.align(Alignment.TopEnd))
            }
        }
    }
}

@Composable
private fun SliderHandle(fraction: Float) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Uses the same fraction times the same width as the clip, so the line sits on the split,
        // and the 1 dp shift centres the 2 dp line on it. For example, at 0.5 in a 700 dp box the
        // line spans 349 to 351 dp.
        val x = maxWidth * fraction
        Box(
            modifier = Modifier
                .offset(x = x - 1.dp)
                .width(2.dp)
                .fillMaxHeight()
                .background(ConductorChromeTokens.primary),
        )
    }
}

@Composable
private fun Badge(
    text: String,
    modifier: Modifier,
) {
    // The first padding is a margin from the image corner, the clip and background form the pill,
    // and the second padding insets the text within it; reordering these changes which area is
    // tinted.
    Text(
        text = text.uppercase(),
        modifier = modifier
            .padding(6.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(horizontal = 6.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    )
}

@Composable
private fun LabeledImage(
    label: String,
    bitmap: ImageBitmap?,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LabelText(label)
        // Anchored at the top so the image starts right under its label.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // A null bitmap leaves the space under the label empty; Fit keeps the image's
            // proportions inside the box.
            bitmap?.let {
                Image(
                    bitmap = it,
                    contentDescription = label,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

@Composable
private fun Placeholder(
    label: String,
    message: String,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LabelText(label)
        // Centred, unlike LabeledImage, which anchors at the top, so the message sits in the
        // middle of its column.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = message, color = ConductorChromeTokens.textMuted, fontSize = 12.sp)
        }
    }
}

/**
 * The split starts in the middle, showing half of each image.
 */
private const val SLIDER_START = 0.5f
