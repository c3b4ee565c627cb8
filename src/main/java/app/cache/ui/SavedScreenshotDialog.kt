/*
 * Shows the saved screenshot pictures of one parameter and lets the user pick one or delete its
 * file. SavedScreenshotDialog owns the state: files already deleted, the selected file and the
 * save awaiting confirmation. It passes the remaining saves to ScreenshotEntryContent, which draws
 * the ScreenshotPanel header, the picture and a footer. The trash icon only marks a save as
 * pending, and ConfirmDialog then asks for confirmation. After confirmation, deleteFile runs on
 * the IO dispatcher; on success the save is hidden, and the dialog closes once no save is left.
 */
package app.cache.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.storage.AppLogger
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.ConfirmDialog
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.IconButton
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Width passed to FailureDialog; the body's height is not fixed here.
 */
private val dialogWidth = 560.dp

/**
 * Dialog showing the saved screenshot pictures of a parameter. With more than one save, chips under
 * the parameter name pick which one is shown; a trash icon asks to delete the selected save's file.
 *
 * [initialRef] pre-selects the save with that file (when it matches); otherwise the first save is
 * shown. [onDismiss] also runs once the file of every save in [saved] has been deleted.
 */
@Composable
fun SavedScreenshotDialog(
    paramKey: String,
    saved: List<SavedScreenshotView>,
    onDismiss: () -> Unit,
    initialRef: File? = null,
) {
    // Files this dialog has deleted successfully. Filtering them out hides their saves at once,
    // even while the caller still passes them in saved.
    var deletingFiles by remember { mutableStateOf(setOf<File>()) }
    val visibleSaved = saved.filter { it.file !in deletingFiles }
    // Holds a File rather than an entry, so a selection survives a new saved list. The next line
    // falls back to the first visible save when this file is null, unmatched or deleted. For
    // example, with saves A and B and B selected, deleting B leaves visible [A], so A is shown.
    var selectedFile by remember { mutableStateOf(initialRef) }
    // Null only when every save has been hidden.
    val selected = visibleSaved.firstOrNull { it.file == selectedFile } ?: visibleSaved.firstOrNull()
    // While non-null, a confirmation dialog for this save is drawn over the main dialog.
    var pendingDelete by remember { mutableStateOf<SavedScreenshotView?>(null) }
    // Tied to this composition; it runs both the delete and the "Show file" work.
    val scope = rememberCoroutineScope()

    FailureDialog(
        onDismiss = onDismiss,
        width = dialogWidth,
        modifier = Modifier.uiId("editor.savedScreenshot"),
    ) {
        ScreenshotEntryContent(
            paramKey = paramKey,
            saved = visibleSaved,
            selected = selected,
            onSelectFile = { selectedFile = it.file },
            onDeleteRequest = { pendingDelete = it },
            onClose = onDismiss,
            scope = scope,
        )
    }

    pendingDelete?.let { pending ->
        ConfirmDialog(
            title = "Delete the saved picture?",
            message = buildDeleteMessage("\"$paramKey\" on ${pending.label}"),
            confirmLabel = "Yes",
            dismissLabel = "No",
            onConfirm = {
                pendingDelete = null
                scope.launch {
                    // The deletion happens off the main thread. Only a true result hides the save,
                    // so a failed delete leaves the entry visible, with a warning logged by
                    // deleteFile.
                    if (withContext(Dispatchers.IO) { deleteFile(pending.file) }) {
                        deletingFiles = deletingFiles + pending.file
                        // Checks the full saved list, not the visible one. For example, with two
                        // saves, the second successful delete puts both files in the set and
                        // closes the dialog.
                        if (saved.all { it.file in deletingFiles }) {
                            onDismiss()
                        }
                    }
                }
            },
            onDismiss = { pendingDelete = null },
        )
    }
}

/**
 * The subject is the quoted parameter key followed by the save's label, as built in the
 * confirmation above.
 */
fun buildDeleteMessage(subject: String): String =
    "$subject has no saved picture after this; its next run saves the screen again (in CI it fails). The file is deleted from the project folder."

/** Dialog body: the header, the selected picture and a footer with its label and the buttons. */
@Composable
private fun ColumnScope.ScreenshotEntryContent(
    paramKey: String,
    saved: List<SavedScreenshotView>,
    selected: SavedScreenshotView?,
    onSelectFile: (SavedScreenshotView) -> Unit,
    onDeleteRequest: (SavedScreenshotView) -> Unit,
    onClose: () -> Unit,
    scope: CoroutineScope,
) {
    // Receives only the visible saves, so the chips and the trash icon never offer a deleted file.
    ScreenshotPanel(
        paramKey = paramKey,
        saved = saved,
        selected = selected,
        onSelect = onSelectFile,
        onDelete = onDeleteRequest,
    )
    HDivider()
    // weight(1f) gives the picture all the height left between the two dividers.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Nothing is drawn when there is no selection or when loadImageBitmap returns null;
        // ContentScale.Fit keeps the whole picture inside the box.
        selected?.file?.let {
            loadImageBitmap(it)
        }?.let { bitmap ->
            Image(
                bitmap = bitmap,
                contentDescription = paramKey,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
    HDivider()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Empty when no save is selected; weight(1f) lets it take the row's spare width ahead of
        // the buttons.
        Text(
            text = selected?.label.orEmpty(),
            color = ConductorChromeTokens.textFaint,
            fontFamily = AppFonts.mono,
            fontSize = 10.5.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // Shown only with a selection; it opens the folder holding the file, on the IO dispatcher.
        selected?.file?.let { file ->
            GhostActionButton(label = "Show file", onAction = {
                scope.launch(Dispatchers.IO) {
                    DirUtils.openDir(file.parentFile)
                }
            })
        }
        // Calls the same onDismiss that the dialog itself uses.
        GhostActionButton(label = "Close", onAction = onClose)
    }
}

/** Header with the parameter name, the delete icon for the selected save and, with several saves, chips to pick one. */
@Composable
private fun ScreenshotPanel(
    paramKey: String,
    saved: List<SavedScreenshotView>,
    selected: SavedScreenshotView?,
    onSelect: (SavedScreenshotView) -> Unit,
    onDelete: (SavedScreenshotView) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = paramKey,
                color = ConductorChromeTokens.text,
                fontFamily = AppFonts.mono,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The trash icon appears only with a selection; it requests confirmation rather than
            // deleting.
            if (selected != null) {
                IconButton(
                    onClick = { onDelete(selected) },
                    contentDescription = "Delete the saved picture",
                    size = 30.dp,
                    icon = ConductorIcons.trash,
                )
            }
        }
        // Chips appear only with two or more saves; a single save is shown without a picker.
        if (saved.size > 1) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                saved.forEach { entry ->
                    SelectChip(
                        label = entry.label,
                        selected = entry == selected,
                        onClick = { onSelect(entry) },
                    )
                }
            }
        }
    }
}

/**
 * Returns the result of File.delete and logs a warning on false. Callers treat false as "keep the
 * entry".
 */
fun deleteFile(file: File): Boolean {
    val deleted = file.delete()
    if (!deleted) {
        AppLogger.w("SavedScreenshotDialog", "Couldn't delete $file")
    }
    return deleted
}
