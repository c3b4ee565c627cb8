package app.cache.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import ge.devtool.app.storage.AppLogger
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon

import java.io.File

import javax.imageio.ImageIO
import javax.imageio.ImageReader
import javax.imageio.stream.ImageInputStream

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Size of one thumbnail cell. */
private val thumbnailWidth = 40.dp
private val thumbnailHeight = 72.dp

/**
 * Horizontal strip of thumbnails for [pictures], with the one at
 * [selectedIndex] marked as selected.
 *
 * Scrolls to keep the selected picture in view whenever it changes. Clicking a
 * thumbnail calls [onSelect] with its index.
 */
@Composable
fun galleryStrip(
    pictures: List<GalleryPicture>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    val listState = rememberLazyListState()

    // Scrolls so that up to three pictures before the selection stay in view.
    // Keyed on the list too, so a new list scrolls again. Clamped at the start
    // of the row.
    val pictureKeys = remember(pictures) { pictures.map { it.file } }
    // File equality compares paths, so a new list holding the same files doesn't restart the
    // scroll.
    LaunchedEffect(selectedIndex, pictureKeys) {
        // Selecting index 5 scrolls to item 2; indices 0 to 3 all scroll to item 0.
        listState.animateScrollToItem(max(selectedIndex - 3, 0))
    }

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        items(
            count = pictures.size,
            key = { index -> pictures[index].file.path },
            contentType = { _ -> null },
        ) { index ->
            val picture = pictures[index]
            thumbnailItem(
                picture = picture,
                title = "${picture.title} (${index + 1} of ${pictures.size})",
                isSelected = index == selectedIndex,
                onClick = remember(onSelect, index) { { onSelect(index) } },
            )
        }
    }
}

/** One thumbnail cell: the picture, a border on the selected one, and a
 *  warning mark on unused ones. */
@Composable
private fun thumbnailItem(
    picture: GalleryPicture,
    title: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val thumbnail = rememberThumbnail(picture.file)
    val shape = RoundedCornerShape(4.dp)
    Box(
        modifier =
            Modifier
                .size(thumbnailWidth, thumbnailHeight)
                .clip(shape)
                .background(ConductorChromeTokens.bg1)
                // A thicker indigo border marks the selected cell.
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isSelected) ConductorChromeTokens.indigo else ConductorChromeTokens.borderStrong,
                    shape = shape,
                ).focusProperties { canFocus = false }
                // Exposed as a tab with a selected state.
                .clickable(role = Role.Tab, onClick = onClick)
                .semantics {
                    contentDescription = title
                    selected = isSelected
                },
        contentAlignment = Alignment.Center,
    ) {
        // While loading or after a failed read, only the background and border show.
        if (thumbnail != null) {
            Image(
                bitmap = thumbnail,
                // The cell's label does the talking.
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                // Fit, so the whole frame stays visible.
                contentScale = ContentScale.Fit,
            )
        }
        // Flags pictures marked as unused.
        if (picture.unused) {
            Icon(
                icon = ConductorIcons.warning,
                modifier = Modifier.align(Alignment.TopEnd).padding(2.dp),
                size = 10.dp,
                tint = ConductorChromeTokens.warn,
            )
        }
    }
}

/**
 * Loads a small thumbnail of [file] off the main thread; [readThumbnail] below
 * does the actual reading.
 *
 * Returns null while loading or for a file that isn't an image.
 */
@Composable
private fun rememberThumbnail(file: File): ImageBitmap? {
    // Keyed on the file, so a changed file shows a blank cell until its own load finishes.
    val bitmap = remember(file) { mutableStateOf<ImageBitmap?>(null) }
    // A changed file cancels the load still running for the previous one.
    LaunchedEffect(file) {
        bitmap.value =
            withContext(Dispatchers.IO) {
                // The conversion also runs on the IO dispatcher, keeping it off the main thread.
                readThumbnail(file)?.toComposeImageBitmap()
            }
    }
    return bitmap.value
}

/**
 * Reads [file] small enough for a strip cell, or null if it isn't an image or
 * can't be read.
 *
 * Decodes subsampled: an [javax.imageio.ImageReadParam] with a
 * source-subsampling factor is applied while the reader walks the file, so the
 * full-size image is never held in memory.
 *
 * The factor comes from the image's height ([javax.imageio.ImageReader.getHeight])
 * so the result lands near [targetHeight] rows.
 */
internal fun readThumbnail(
    file: File,
    targetHeight: Int = 160,
): java.awt.image.BufferedImage? =
    try {
        // A null stream makes the whole result null without logging.
        ImageIO.createImageInputStream(file)?.use { stream ->
            (
                ImageIO
                    .getImageReaders(stream)
                    .asSequence()
                    .firstOrNull()
                    ?: run {
                        AppLogger.w("ScreenshotGalleryStrip", "Couldn't read a thumbnail of $file: not an image")
                        null
                    }
            )?.let { reader ->
                reader.decodeSubsampled(stream, targetHeight)
            }
        }
    } catch (e: Exception) {
        // A file that can't be read leaves its cell blank; name it in the log.
        AppLogger.w("ScreenshotGalleryStrip", "Couldn't read a thumbnail of $file", e)
        null
    }

/** Decodes [this] subsampled to roughly [targetHeight] rows, disposing the reader. */
private fun ImageReader.decodeSubsampled(
    stream: ImageInputStream,
    targetHeight: Int,
): java.awt.image.BufferedImage =
    try {
        // The input must be set before getHeight or read can be called.
        input = stream
        // At least 1, so the image is read at roughly the target height instead
        // of reading the whole frame to shrink it after.
        val factor = max(getHeight(0) / targetHeight, 1)
        val param = defaultReadParam
        // The same factor on both axes keeps the aspect ratio: a 1080x2400 frame at factor 15 is
        // read as 72x160.
        param.setSourceSubsampling(factor, factor, 0, 0)
        // Only the first image in the file is read.
        read(0, param)
    } finally {
        // Runs even when read throws; the stream itself is closed later by the use block in
        // readThumbnail.
        dispose()
    }
