package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A circular progress indicator; Java reaches it as `Spinner_kbKKJSQ`. */
@Composable
@JvmName("Spinner_kbKKJSQ")
fun Spinner(size: Dp, color: Color = ConductorChromeTokens.primary) {
    CircularProgressIndicator(modifier = Modifier.size(size), color = color, strokeWidth = size / 10)
}

/** Tags the node with [id], so tests and tools can find it. */
fun Modifier.uiId(id: String): Modifier = testTag(id)

@Composable
fun HDivider() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(ConductorChromeTokens.borderStrong))
}

/** A quiet text button. */
@Composable
fun GhostActionButton(label: String, onAction: () -> Unit) {
    TextButton(onClick = onAction, colors = ButtonDefaults.textButtonColors(contentColor = ConductorChromeTokens.text)) {
        Text(label)
    }
}

/** A filled text button for the main action. */
@Composable
fun PrimaryActionButton(label: String, onAction: () -> Unit) {
    Button(
        onClick = onAction,
        colors = ButtonDefaults.buttonColors(containerColor = ConductorChromeTokens.primary, contentColor = Color.White),
    ) {
        Text(label)
    }
}

/**
 * A button of [size] height showing [icon] and, as the icon is only a placeholder shape, the
 * first word of [contentDescription].
 */
@Composable
fun IconButton(onClick: () -> Unit, contentDescription: String, size: Dp, icon: IconDef) {
    Row(
        modifier = Modifier
            .height(size)
            .clip(RoundedCornerShape(4.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { this.contentDescription = contentDescription }
            .padding(horizontal = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, size = size / 2, tint = ConductorChromeTokens.textMuted)
        Text(contentDescription.substringBefore(' '), color = ConductorChromeTokens.textMuted, fontSize = 12.sp)
    }
}

@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryActionButton(confirmLabel, onConfirm) },
        dismissButton = { GhostActionButton(dismissLabel, onDismiss) },
        title = { Text(title) },
        text = { Text(message) },
        containerColor = ConductorChromeTokens.bg1,
        titleContentColor = ConductorChromeTokens.text,
        textContentColor = ConductorChromeTokens.textMuted,
    )
}
