/*
 * Checks how ReportFactory.build turns a CacheSummary into a CacheEntry. It also checks the
 * helpers it uses: StepLabels for a step's position and source label, and DurationFormatter and
 * TimeDelta for times. The tests give build either a report read from a fixture folder or one put
 * together by the small builders below. The fixture callbacks supply titles and scenario text, and
 * now is fixed so that ages come out exact.
 */
package app.cache.ui

import app.cache.ArtifactKind
import app.cache.PictureSummary
import app.cache.TimeDelta
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ReportFactoryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Five minutes after the fixture run's endedAt of 9000, so its age reads 5 m ago.
     */
    private val now = 9000L + 5 * 60_000

    /**
     * titles defaults to the fixture's title lookup, and settings supplies the scenario text for
     * login.
     */
    private fun build(folder: CacheSummary, titles: (String) -> String? = ReportFixtures.callbacks.root()) =
        ReportFactory.build(folder, titles, ReportFixtures.callbacks.settings(), now)

    /**
     * A step whose text is its name followed by (), with no picture fields.
     */
    private fun step(name: String, status: String, number: Int? = null, timestamp: Long? = null) =
        ScenarioStep(name, "$name()", number, status, timestamp, null, null)

    /**
     * A scenario named checkout; only the status and the two step lists vary between tests.
     */
    private fun scenario(status: String? = null, stepNames: List<String> = emptyList(), stepNumbers: List<Int?> = emptyList()) =
        ScenarioFile(null, "checkout", status, null, null, null, null, stepNames, stepNumbers)

    /**
     * The summary points at a checkout folder under the temporary root, and no test creates that
     * folder.
     */
    private fun folder(scenario: ScenarioFile, steps: List<ScenarioStep>, refs: List<PageRef> = emptyList(), pages: List<CachePage> = emptyList()) =
        CacheSummary(tmp.root.resolve("checkout").path, scenario, steps, refs, pages)

    @Test
    fun buildSumsUpAFailedRun() {
        val dir = ReportFixtures.loginRun(tmp.root)
        val report = ReportFileReader.read(dir.path)!!

        val entry = build(report)

        val failure = dir.resolve("failure.png")
        // Traced from the fixture: duration 8000 gives 8.0 s. The failed step's timestamp 2500
        // less startedAt 1000 gives +1.5 s. It is step 2 of 3 because Sign in is second of the
        // three step names. The short id is the first eight characters of the id. counts leaves
        // out the SKIPPED step. files lists the FAILURE artifact before the screenshot, and that
        // artifact is also primary.
        assertEquals(
            CacheEntry(
                title = "login",
                subtitle = "Login flow",
                result = "Login flow failed at step 2 of 3",
                failed = true,
                badges = listOf("8.0 s", "Android 14", "5 m ago"),
                picture = PictureSummary("signIn(\"ann\")", "Login flow · step 2 · +1.5 s", failure, failure.path),
                log = listOf(
                    ReportStepRow("openApp()", "COMPLETED", "+0.0 s"),
                    ReportStepRow("signIn(\"ann\")", "FAILED", "+1.5 s"),
                    ReportStepRow("seeHome()", "SKIPPED", null),
                ),
                counts = "1 passed · 1 failed",
                shortId = "a1b2c3d4",
                files = listOf(failure, dir.resolve("run/home.png")),
                primary = failure,
                results = report.pages(),
            ),
            entry,
        )
    }

    @Test
    fun buildTellsPassedAndFailedRunsApart() {
        // The titles callback gives nothing for checkout, and the result reads Unit passed; WARNED
        // steps get their own count, and a passed run has no picture.
        val passed = build(folder(scenario("PASSED"), listOf(step("a", "COMPLETED"), step("b", "WARNED"))))
        assertEquals("Unit passed", passed.result)
        assertEquals("1 passed · 1 warned", passed.counts)
        assertNull(passed.picture)

        // A scenario marked failed without a failing step has no position; a title comes from the callback.
        val failed = build(folder(scenario("failed"), listOf(step("a", "SKIPPED"))), titles = { "Checkout" })
        assertEquals("Checkout failed", failed.result)
        assertEquals("0 passed", failed.counts)
    }

    @Test
    fun buildPromotesOnlyAFailureArtifactAndDropsNonePages() {
        val shot = tmp.newFile("shot.png")
        val crash = tmp.newFile("crash.png")
        val none = CachePage("x", ResultKind.NONE, "", null, null, false, false, null, null, null, null, null, null, null)
        val refs = listOf(PageRef(shot, ArtifactKind.SCREENSHOT), PageRef(crash, ArtifactKind.FAILURE))

        // files puts the FAILURE artifact ahead of the screenshot, and the NONE page is dropped
        // from results.
        val failed = build(folder(scenario(), listOf(step("a", "FAILED")), refs, listOf(none)))
        assertEquals(listOf(crash, shot), failed.files)
        assertEquals(crash, failed.primary)
        assertEquals(emptyList<CachePage>(), failed.results)

        // Without a FAILURE artifact, or without a failed step, primary stays null.
        assertNull(build(folder(scenario(), listOf(step("a", "FAILED")), refs.take(1))).primary)
        assertNull(build(folder(scenario(), listOf(step("a", "COMPLETED")), refs)).primary)
    }

    @Test
    fun stepPositionComesFromNamesThenNumbersThenOrder() {
        val steps = listOf(step("a", "COMPLETED", 2), step("b", "FAILED", 5), step("c", "FAILED", 7))
        // c is first in stepNames, so its position is 1 of 2.
        assertEquals(StepPosition(1, 2), StepLabels.stepPosition(steps[2], steps, scenario(stepNames = listOf("c", "x"))))
        // b's number 5 is second in stepNumbers, which gives position 2 with no total.
        assertEquals(StepPosition(2, null), StepLabels.stepPosition(steps[1], steps, scenario(stepNumbers = listOf(2, 5, 9))))
        // c isn't among the names, so its place in the step list, 3 of 3, is used.
        assertEquals(StepPosition(3, 3), StepLabels.stepPosition(steps[2], steps, scenario(stepNames = listOf("x"))))
        assertNull(StepLabels.stepPosition(null, steps, scenario()))
    }

    @Test
    fun stepLabelTakesTheFileLineOnlyWhenItStartsWithTheStep() {
        val lines = listOf("tap(\"ok\") {", "scroll()")
        // Numbers count lines from 1. Number 1 reads tap("ok") { and keeps it without the trailing
        // brace. Number 2 reads scroll(), which doesn't start like the step, and number 3 is past
        // the end. In those two cases the step's own text is used.
        assertEquals("tap(\"ok\")", StepLabels.stepLabel(ScenarioStep("t", "tap(x)", 1, "", null, null, null), lines))
        assertEquals("tap(x)", StepLabels.stepLabel(ScenarioStep("t", "tap(x)", 2, "", null, null, null), lines))
        assertEquals("tap(x)", StepLabels.stepLabel(ScenarioStep("t", "tap(x)", 3, "", null, null, null), lines))
    }

    @Test
    fun durationsAndAgesRead() {
        // A negative duration shows as 0.0 s, and 125000 ms reaches minutes and drops the
        // fraction.
        assertEquals(listOf("0.0 s", "1.5 s", "2 m 5 s"), listOf(-5L, 1500L, 125_000L).map(DurationFormatter::formatDuration))
        assertEquals("+1.5 s", DurationFormatter.formatSignedDuration(1500))
        val minute = 60_000L
        // 30 s is under a minute, so it reads just now; 49 h is over a day and shows whole days,
        // 2.
        assertEquals(
            listOf("just now", "5 m ago", "3 h ago", "2 d ago"),
            listOf(30_000L, 5 * minute, 3 * 60 * minute, 49 * 60 * minute).map { TimeDelta.format(it, 0) },
        )
    }
}
