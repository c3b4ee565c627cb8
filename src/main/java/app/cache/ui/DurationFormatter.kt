/*
 * Renders milliseconds as text with negatives clamped to zero: 1500 gives "1.5 s", 125000 gives "2
 * m 5 s".
 */
package app.cache.ui

import java.util.Locale

object DurationFormatter {
    fun formatDuration(ms: Long): String {
        val value = ms.coerceAtLeast(0)
        return when {
            value < 60_000L -> String.format(Locale.ROOT, "%.1f s", value / 1000.0)
            else -> "${value / 60_000} m ${(value % 60_000) / 1000} s"
        }
    }

    fun formatSignedDuration(ms: Long): String = "+${formatDuration(ms)}"
}
