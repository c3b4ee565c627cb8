package app.cache.ui

/** The scenario a report ran; times are epoch milliseconds and [duration] milliseconds. */
data class ScenarioFile(
    val id: String?,
    val title: String?,
    val status: String?,
    val startedAt: Long?,
    val endedAt: Long?,
    val duration: Long?,
    val platform: String?,
    val stepNames: List<String>,
    val stepNumbers: List<Int?>,
)
