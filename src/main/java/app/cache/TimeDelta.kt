package app.cache

object TimeDelta {
    /**
     * How long before [now] the time [then] was, in its largest whole unit: "just now" under a
     * minute, then e.g. "5 m ago", "3 h ago", "2 d ago".
     */
    fun format(now: Long, then: Long): String {
        val minutes = (now - then) / 60_000
        return when {
            minutes < 1 -> "just now"
            minutes < 60 -> "$minutes m ago"
            minutes < 24 * 60 -> "${minutes / 60} h ago"
            else -> "${minutes / (24 * 60)} d ago"
        }
    }
}
