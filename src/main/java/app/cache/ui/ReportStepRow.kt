package app.cache.ui

/** One step row of a report: its text, status and an optional [offset]. */
data class ReportStepRow(val text: String, val status: String, val offset: String?)
