package ge.devtool.app.ui.fonts

import androidx.compose.ui.text.font.FontFamily

object AppFonts {
    val mono: FontFamily = FontFamily.Monospace
}
