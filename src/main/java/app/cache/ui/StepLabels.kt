package app.cache.ui

/**
 * Display text and one-based position of scenario steps.
 *
 * The position is taken from the file's step names first, then from its step numbers,
 * and last from the step's index in its flow.
 */

internal object StepLabels {

    fun stepLabel(step: ScenarioStep, fileLines: List<String>?): String {
        // The step number is a one-based line into fileLines, so number 3 reads fileLines[2], with
        // any trailing "{" dropped.
        val line = step.number?.let { n -> fileLines?.getOrNull(n - 1)?.trim()?.removeSuffix("{")?.trim() }
        if (line.isNullOrEmpty()) return step.text
        val stem = step.text.substringBefore('(').trim()

        // The file line is used only when it starts with the step text before "(".
        return if (stem.isNotEmpty() && line.startsWith(stem)) line else step.text
    }

    fun stepPosition(
        step: ScenarioStep?,
        stepsForFlow: List<ScenarioStep>,
        file: ScenarioFile,
    ): StepPosition? {
        if (step == null) return null
        val total = file.stepNames.size.takeIf { it > 0 }
        val sequential = file.stepNames.indexOf(step.name)
        if (sequential >= 0 && step.name.isNotEmpty()) return StepPosition(sequential + 1, total)
        val ordinal = step.number
        if (ordinal != null && file.stepNumbers.any { it != null }) {
            // Counts numbered steps at or before this one; numbers [2, 5, 9] with ordinal 5 give
            // position 2.
            val position = file.stepNumbers.count { it != null && it <= ordinal }
            if (position > 0) return StepPosition(position, total)
        }
        val index = stepsForFlow.indexOf(step)
        // Total is raised so the position never exceeds it.
        return StepPosition(index + 1, total?.coerceAtLeast(index + 1))
    }
}
