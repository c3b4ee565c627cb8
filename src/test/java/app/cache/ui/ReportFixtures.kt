/*
 * Writes the folders and pictures that the ui tests read: solid-colour PNGs through ImageIO, and
 * login run folders. Each run folder holds report.json beside its run, diff and failure pictures,
 * and a shared baselines folder next to it holds one saved picture. Tests share callbacks and
 * loginRun, so what they expect (titles, step labels, which pages have saved pictures) follows
 * from the values here. Changing the JSON or the file layout changes many tests at once.
 */
package app.cache.ui

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Report folders and pictures that the tests write. */
object ReportFixtures {
    /**
     * The default stamp; the run folder is named login_ followed by it.
     */
    const val STAMP = "20261215-101010"

    /** The scenario file of "login"; the steps' numbers point at its lines 2 to 4. */
    const val FLOW = "flow login\nopenApp()\nsignIn(\"ann\") {\nseeHome()\n"

    /** Callbacks as the program gives them: "login" is titled "Login flow" and has [FLOW]. */
    val callbacks = object : CacheCallbacks {
        // Titles only login; every other name gets null.
        override fun root(): (String) -> String? = { if (it == "login") "Login flow" else null }
        // Scenario text is likewise given only for login.
        override fun settings(): (String) -> String? = { if (it == "login") FLOW else null }
        override fun runs(): List<RunUnitChip>? = null
    }

    /**
     * Creates the parent folders first, so a path several levels deep works; a test changes the
     * size or colour when it needs a different picture.
     */
    fun picture(file: File, width: Int = 4, height: Int = 4, rgb: Int = 0xFF0000): File {
        file.parentFile.mkdirs()
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // fillRect covers every pixel, so the picture is one flat colour, and pictures of
        // different colours differ byte for byte.
        image.createGraphics().apply { color = java.awt.Color(rgb); fillRect(0, 0, width, height) }
        ImageIO.write(image, "png", file)
        return file
    }

    /**
     * A failed run of "login" in [root]: three steps (COMPLETED, FAILED, SKIPPED), the page "home"
     * DIFFERS with both pictures and a difference, and the page "menu" has NO_BASELINE yet.
     */
    fun loginRun(root: File, stamp: String = STAMP, status: String = "FAILED"): File {
        val dir = root.resolve("login_$stamp")
        picture(dir.resolve("run/home.png"))
        picture(dir.resolve("diff/home.png"))
        picture(dir.resolve("run/menu.png"))
        picture(dir.resolve("failure.png"))
        // The saved home picture is written in another colour from the run's, so the two differ;
        // baselines/menu.png is never written, which leaves menu with no saved picture.
        picture(root.resolve("baselines/home.png"), rgb = 0x00FF00)
        // Paths in the JSON are relative to the run folder, and baselineFile climbs one level to
        // the shared baselines folder. The failed step's timestamp 2500 is 1.5 s after startedAt
        // 1000. stepNumbers 2 to 4 are the lines of FLOW, counted from 1.
        dir.resolve(ReportFileReader.FILE_NAME).writeText(
            """
            {
              "scenario": {"id": "a1b2c3d4e5f6", "title": "login", "status": "$status", "startedAt": 1000,
                "endedAt": 9000, "duration": 8000, "platform": "Android 14",
                "stepNames": ["Open app", "Sign in", "See home"], "stepNumbers": [2, 3, 4]},
              "steps": [
                {"name": "Open app", "text": "openApp()", "number": 2, "status": "COMPLETED", "timestamp": 1000},
                {"name": "Sign in", "text": "signIn(\"ann\")", "number": 3, "status": "FAILED", "timestamp": 2500,
                  "imagePath": "failure.png", "screenshotName": "failure.png"},
                {"name": "See home", "text": "seeHome()", "number": 4, "status": "SKIPPED"}
              ],
              "pageRefs": [{"file": "run/home.png", "kind": "SCREENSHOT"}, {"file": "failure.png", "kind": "FAILURE"}],
              "pages": [
                {"name": "home", "kind": "DIFFERS", "diffPercent": 2.5, "tolerance": 0.1, "changed": true,
                  "baselineReady": true, "baselineFile": "../baselines/home.png", "localFile": "run/home.png",
                  "differenceFile": "diff/home.png"},
                {"name": "menu", "kind": "NO_BASELINE", "baselineFile": "../baselines/menu.png", "localFile": "run/menu.png"}
              ]
            }
            """.trimIndent(),
        )
        return dir
    }
}
