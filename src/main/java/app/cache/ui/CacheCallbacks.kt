package app.cache.ui

/** What the caller of [FailureReportState.loadReport] knows about its reports. */
interface CacheCallbacks {
    /** A report's name to its display title. */
    fun root(): (String) -> String?

    /** A report's name to the text of its scenario file, whose lines the step numbers point at. */
    fun settings(): (String) -> String?

    /** The runs to show, or null to scan the report's folder for them. */
    fun runs(): List<RunUnitChip>?
}
