/*
 * Checks ReportScanner.listSiblingRuns and ScreenshotNames.parse. listSiblingRuns finds the run
 * folders beside a given one and turns each into a RunUnitChip with a title, a state and a
 * duration. parse takes the name that comes before the trailing stamp of a folder name.
 */
package app.cache.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ReportScannerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun listSiblingRunsGivesEachRunInNameOrder() {
        val dir = ReportFixtures.loginRun(tmp.root)
        ReportFixtures.loginRun(tmp.root, "20261214-090000", status = "passed")
        // A folder of another name with no report.json is still listed, titled by its own name, as
        // UNKNOWN and with no duration.
        tmp.newFolder("signup_20261216-080000")

        // Folders come back in name order, so the earlier stamp comes first; the lowercase passed
        // still maps to PASSED.
        val runs = ReportScanner.listSiblingRuns(dir.path) { if (it == "login") "Login flow" else null }

        assertEquals(
            listOf(
                RunUnitChip("Login flow", RunState.PASSED, 8000),
                RunUnitChip("Login flow", RunState.FAILED, 8000),
                RunUnitChip("signup", RunState.UNKNOWN, null),
            ),
            runs,
        )
    }

    @Test
    fun listSiblingRunsNeedsAReportNameAndASibling() {
        val dir = ReportFixtures.loginRun(tmp.root)
        // Beside the run there is only baselines, whose name has no stamp, so there is no sibling
        // run.
        assertEquals(emptyList<RunUnitChip>(), ReportScanner.listSiblingRuns(dir.path) { null })
        tmp.newFolder("login_20261214-090000")
        // Starting from a folder whose name has no stamp gives nothing, even with runs beside it.
        assertEquals(emptyList<RunUnitChip>(), ReportScanner.listSiblingRuns(tmp.root.resolve("baselines").path) { null })
    }

    @Test
    fun parseTakesTheNameBeforeTheStamp() {
        assertEquals("log_in", ScreenshotNames.parse("log_in_20261215-101010"))
        // A stamp of another shape, or nothing before the underscore, gives null; underscores
        // inside the name are kept.
        assertNull(ScreenshotNames.parse("login_2026-12-15"))
        assertNull(ScreenshotNames.parse("_20261215-101010"))
    }
}
