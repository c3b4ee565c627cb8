package app.cache.ui

/** How a page's picture of this run compared with its saved one. */
enum class ResultKind {
    MATCHES,
    NEW,
    UPDATED,
    DIFFERS,
    SIZE_CHANGED,
    NO_BASELINE,
    UNSTABLE,
    NAME_CONFLICT,
    NONE,
}
