package app.cache

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.cache.ui.ReportFixtures
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ReportScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun showsTheRunAndComparesAPage() {
        val dir = ReportFixtures.loginRun(tmp.root)
        tmp.root.resolve("titles.properties").writeText("login=Login flow\n")

        compose.setContent { ReportScreen(dir.path, FolderCallbacks(tmp.root)) }
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("Login flow failed at step 2 of 3").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodesWithText("Compare")[0].performClick()

        compose.onNodeWithTag("failure.screenshotCompare").assertExists()
    }
}
