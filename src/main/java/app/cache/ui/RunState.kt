package app.cache.ui

enum class RunState {
    FAILED,
    PASSED,
    SKIPPED,
    UNKNOWN,
}
