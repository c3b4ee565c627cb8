package ge.devtool.app.ui.chrome

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Dp
import javax.imageio.ImageIO

/** An icon drawn from the PNG resource at [resource]. */
data class IconDef(val resource: String)

/** Placeholder icons: one solid white shape each, tinted when drawn. */
object ConductorIcons {
    val close = IconDef("/icons/close.png")
    val trash = IconDef("/icons/trash.png")
    val warning = IconDef("/icons/warning.png")
}

/** Draws [icon] at [size] in [tint]; Java reaches it as `Icon_PP81a7o`. */
@Composable
@JvmName("Icon_PP81a7o")
fun Icon(
    icon: IconDef,
    modifier: Modifier = Modifier,
    size: Dp,
    tint: Color,
    contentDescription: String? = null,
) {
    val bitmap = remember(icon) {
        IconDef::class.java.getResourceAsStream(icon.resource)!!.use { ImageIO.read(it).toComposeImageBitmap() }
    }
    androidx.compose.material3.Icon(bitmap, contentDescription, modifier.size(size), tint)
}
