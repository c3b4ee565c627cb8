package app.cache.ui

/**
 * Actions and checks the Review workspace uses on result pages: one for a single row,
 * one for a batch, and two predicates deciding what may be accepted or replaced.
 */
internal class ReviewCallbacks(
    val onRowAction: (CachePage) -> Unit,
    val onBatchAction: (List<CachePage>) -> Unit,
    val isAcceptable: (CachePage) -> Boolean,
    val isReplaceable: (CachePage) -> Boolean,
)
