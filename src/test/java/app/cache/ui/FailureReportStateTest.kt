/*
 * Checks FailureReportState against report folders that ReportFixtures writes into a temporary
 * folder. Loading fills in the summary, the pages, the accepted paths and the run list, or else an
 * error message. Accepting copies run pictures over the saved ones in baselines, and deleting
 * counts what it removed. Each test builds its state through loaded, so later calls such as
 * acceptFiles rely on report being set by loadReport first.
 */
package app.cache.ui

import java.io.File
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FailureReportStateTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * A NO_BASELINE page with every file left null, so accepting it has no run picture to copy;
     * the tests put it in a list to make accepting fail partway through.
     */
    private val lost = CachePage("lost", ResultKind.NO_BASELINE, "", null, null, false, false, null, null, null, null, null, null, null)

    /**
     * Suspends because loadReport does; apply returns the state itself, so a test can inspect what
     * loading set.
     */
    private suspend fun loaded(dir: File) = FailureReportState().apply { loadReport(dir.path, ReportFixtures.callbacks) }

    @Test
    fun loadReportSumsUpTheRunKeepsItsAcceptablePagesAndListsItsRuns() = runTest {
        // An older passed run beside the failed one, so the entries hold two runs; its name sorts
        // first, which is why PASSED precedes FAILED below.
        ReportFixtures.loginRun(tmp.root, "20261214-090000", status = "PASSED")
        val dir = ReportFixtures.loginRun(tmp.root)

        val state = loaded(dir)

        assertEquals("Login flow failed at step 2 of 3", state.summary?.result)
        assertEquals(listOf("home", "menu"), state.report?.pages()?.map { it.name })
        // "home" already has its saved picture, so only "menu" is kept.
        assertEquals(setOf(dir.resolve("run/menu.png").absolutePath), state.acceptedPaths)
        assertEquals(listOf(RunState.PASSED, RunState.FAILED), state.entries.map { it.state })
        assertNull(state.errorMessage)
        assertFalse(state.enabled)
    }

    @Test
    fun loadReportOfAMissingOrBrokenFolderShowsWhy() = runTest {
        val missing = tmp.root.resolve("login_20261215-101010")
        val state = loaded(missing)
        assertNull(state.report)
        // The message names the path as given, and report stays null.
        assertEquals("Report folder not found: ${missing.path}", state.errorMessage)

        // Loading again on the same state replaces the earlier message; an existing folder without
        // report.json shows the reader's own message after the prefix.
        state.loadReport(tmp.newFolder("empty").path, ReportFixtures.callbacks)
        assertEquals("Couldn't load the report: No report.json in ${tmp.root.resolve("empty").path}", state.errorMessage)
    }

    @Test
    fun acceptFilesCopiesEachRunPictureOverItsSavedOne() = runTest {
        val dir = ReportFixtures.loginRun(tmp.root)
        val state = loaded(dir)
        // acceptFiles works on files, so the test selects both pages first.
        state.files = state.report!!.pages()

        state.acceptFiles(dir.path)

        for (name in listOf("home", "menu")) {
            assertArrayEquals(dir.resolve("run/$name.png").readBytes(), tmp.root.resolve("baselines/$name.png").readBytes())
        }
        // After a full success the selection and the accepted paths are both emptied and no status
        // message is left.
        assertEquals(emptyList<CachePage>(), state.files)
        assertEquals(emptySet<String>(), state.acceptedPaths)
        assertNull(state.statusMessage)
    }

    @Test
    fun acceptFilesStopsAtTheFirstFailure() = runTest {
        val dir = ReportFixtures.loginRun(tmp.root)
        val state = loaded(dir)
        val (home, menu) = state.report!!.pages()

        // lost comes first, so nothing is copied and the message has no sentence about earlier
        // pages.
        state.files = listOf(lost, menu)
        state.acceptFiles(dir.path)
        assertEquals("\"lost\" has no picture of this run", state.statusMessage)
        assertFalse(tmp.root.resolve("baselines/menu.png").exists())

        // menu is copied before lost fails and home after it is left alone, so its saved picture
        // keeps the other colour the fixture wrote.
        state.files = listOf(menu, lost, home)
        state.acceptFiles(dir.path)
        assertEquals(
            "\"lost\" has no picture of this run. The ones before it were accepted; the rest were left as they were.",
            state.statusMessage,
        )
        assertArrayEquals(dir.resolve("run/menu.png").readBytes(), tmp.root.resolve("baselines/menu.png").readBytes())
        assertFalse(dir.resolve("run/home.png").readBytes().contentEquals(tmp.root.resolve("baselines/home.png").readBytes()))
    }

    @Test
    fun deleteFilesDeletesEachFileItCan() = runTest {
        val files = listOf(tmp.newFile("a.png"), tmp.root.resolve("gone.png"), tmp.newFile("b.png"))
        val state = FailureReportState()

        state.deleteFiles(files)

        // gone.png never existed, so the list mixes files that can be deleted with one that can't.
        assertEquals(emptyList<File>(), files.filter(File::exists))
        assertEquals(1, state.done)
        assertFalse(state.scanning)
    }
}
