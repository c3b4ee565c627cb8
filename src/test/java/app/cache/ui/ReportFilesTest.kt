/*
 * Checks ReportFileOps on a page whose picture lives in a zip archive. accept reads the entry at
 * the path built from the page's two path parts and its entry name, g/s/home.png here. It writes
 * that entry into the target folder under the entry name, and findExisting then finds the copy.
 * Also checks ReportFileReader on folders with and without report.json.
 */
package app.cache.ui

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ReportFilesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Only the archive and the entry name vary; the other two path parts stay g and s, so the
     * entry read is g/s/ followed by the entry name.
     */
    private fun archived(archive: File, entry: String) =
        CachePage("home", ResultKind.DIFFERS, "", null, null, true, false, null, null, null, archive, "g", "s", entry)

    @Test
    fun acceptCopiesAnArchivedPictureToTheFolder() {
        val archive = tmp.root.resolve("run.zip")
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("g/s/home.png"))
            zip.write(byteArrayOf(1, 2, 3))
        }
        val dir = tmp.newFolder("out")
        // Before accepting, the folder has no home.png, so nothing is found.
        assertNull(ReportFileOps.findExisting(archived(archive, "home.png"), dir))

        ReportFileOps.accept(archived(archive, "home.png"), dir)

        assertArrayEquals(byteArrayOf(1, 2, 3), dir.resolve("home.png").readBytes())
        assertEquals(dir.resolve("home.png"), ReportFileOps.findExisting(archived(archive, "home.png"), dir))
        // An entry absent from the archive throws IOException naming the archive, the full entry
        // path and the page.
        val missing = assertThrows(IOException::class.java) { ReportFileOps.accept(archived(archive, "gone.png"), dir) }
        assertEquals("$archive has no g/s/gone.png for \"home\"", missing.message)
    }

    @Test
    fun readNeedsTheReportFile() {
        val empty = tmp.newFolder("login_20261215-101010")
        // read throws when report.json is absent, while readMetadata returns null for the same
        // folder; for a fixture run it gives the status and the duration of 8000.
        assertThrows(FileNotFoundException::class.java) { ReportFileReader.read(empty.path) }
        assertNull(ReportFileReader.readMetadata(empty.path))
        assertEquals(ReportFileReader.Metadata("FAILED", 8000), ReportFileReader.readMetadata(ReportFixtures.loginRun(tmp.root, "20261216-000000").path))
    }
}
