package app.cache.ui

object ScreenshotNames {
    private val folderName = Regex("(.+)_\\d{8}-\\d{6}")

    /** The report's name from a report folder's name `<name>_<yyyyMMdd-HHmmss>`; null for any other name. */
    fun parse(name: String): String? = folderName.matchEntire(name)?.groupValues?.get(1)
}
