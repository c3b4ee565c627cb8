package app.cache.ui

import app.cache.ArtifactKind
import java.io.File

/** A file that a report lists, with its kind. */
data class PageRef(val file: File, val kind: ArtifactKind)
