package app.cache

/** What a file listed by a report is. */
enum class ArtifactKind {
    FAILURE,
    SCREENSHOT,
    LOG,
}
