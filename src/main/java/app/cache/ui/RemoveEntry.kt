/*
 * Runs deleteFile on the IO dispatcher and, only on success, moves the selection to a neighbouring
 * picture and hides the file.
 */
package app.cache.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeEntry(
  pictures: List<GalleryPicture>,
  picture: GalleryPicture,
  currentFile: MutableState<File>,
  currentIndex: MutableIntState,
  hiddenFiles: MutableState<Set<File>>,
) {
  val deleted = withContext(Dispatchers.IO) { deleteFile(picture.file) }
  if (deleted) {
    val currentIdx = pictures.indexOfFirst { it.file == picture.file }
    val nextList = pictures.filterNot { it.file == picture.file }
    // Move to the neighbouring picture, if there is one left
    val next = nextList.getOrNull(currentIdx.coerceAtMost(nextList.lastIndex))
    if (next != null) {
      currentFile.value = next.file
      currentIndex.intValue = currentIdx.coerceAtMost(nextList.lastIndex)
    }
    // Hides the file even when no neighbour was selected; the passed list stays unchanged.
    hiddenFiles.value = hiddenFiles.value + picture.file
  }
}
