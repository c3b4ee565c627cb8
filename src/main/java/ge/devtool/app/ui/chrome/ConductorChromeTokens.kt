package ge.devtool.app.ui.chrome

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The program's one palette: light text on the dark [bg1]. */
object ConductorChromeTokens {
    val text = Color(0xFFECEDF1)
    val textMuted = Color(0xFFB4B7C0)
    val textFaint = Color(0xFF9497A1)

    /** Read in a composition; Java reaches it as `getTextDim(composer, changed)`. */
    val textDim: Color
        @Composable @JvmName("getTextDim") get() = Color(0xFF8A8E99)

    val bg1 = Color(0xFF1D1F25)
    val indigo = Color(0xFF7C83FF)
    val borderStrong = Color(0xFF4A4E59)
    val warn = Color(0xFFF2B84B)
    val primary = Color(0xFF4F8CF0)
}
