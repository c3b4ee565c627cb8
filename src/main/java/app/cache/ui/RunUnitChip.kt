package app.cache.ui

/** One report run: display name, state, and duration if known. */
data class RunUnitChip(val name: String, val state: RunState, val durationMs: Long?)
