package app.cache.ui

/**
 * One step of a run. [number] is its line in the scenario file, [imagePath] an absolute path and
 * [screenshotName] a name in the report folder.
 */
data class ScenarioStep(
    val name: String,
    val text: String,
    val number: Int?,
    val status: String,
    val timestamp: Long?,
    val imagePath: String?,
    val screenshotName: String?,
)
