/*
 * Pairs an index with a total that may be null when unknown.
 */
package app.cache.ui

data class StepPosition(
  val index: Int,
  val total: Int?,
)
