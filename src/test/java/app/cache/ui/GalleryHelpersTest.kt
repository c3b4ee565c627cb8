/*
 * Exercises the gallery helpers on files in a temporary folder. removeEntry deletes a picture's
 * file, adds it to the hidden set and moves the current picture and index to a neighbour.
 * deleteParentDirectory removes a picture's whole folder, and loadPicture decodes a file or throws
 * IOException. The removeEntry calls share one set of state, so each expectation builds on the
 * call before it.
 */
package app.cache.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.io.IOException
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GalleryHelpersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun removeEntryDeletesTheFileAndMovesToItsNeighbour() = runTest {
        val pictures = listOf("a", "b", "c").map { GalleryPicture(it, "", tmp.newFile("$it.png")) }
        val (a, b, c) = pictures
        val current = mutableStateOf(b.file)
        val index = mutableIntStateOf(1)
        val hidden = mutableStateOf(emptySet<File>())

        // Removing the middle one of three moves to the next picture, c, which takes over index 1.
        removeEntry(pictures, b, current, index, hidden)
        assertFalse(b.file.exists())
        assertEquals(c.file to 1, current.value to index.intValue)
        assertEquals(setOf(b.file), hidden.value)

        // The last one moves back to the one before it.
        removeEntry(pictures - b, c, current, index, hidden)
        assertEquals(a.file to 0, current.value to index.intValue)

        // A file that can't be deleted changes nothing.
        removeEntry(pictures, b, current, index, hidden)
        // b's file is already gone, so the set still holds only b and c from the two earlier
        // removals.
        assertEquals(setOf(b.file, c.file), hidden.value)
        assertEquals(a.file to 0, current.value to index.intValue)
    }

    @Test
    fun deleteParentDirectoryDeletesTheWholeFolder() {
        val picture = GalleryPicture("a", "", ReportFixtures.picture(tmp.root.resolve("run/a.png")))
        // A second file in the same folder shows that the folder goes even when it isn't empty.
        tmp.newFile("run/log.txt")

        deleteParentDirectory(picture)

        assertFalse(tmp.root.resolve("run").exists())
    }

    @Test
    fun loadPictureReadsThePictureOrThrows() {
        val picture = GalleryPicture("a", "", ReportFixtures.picture(tmp.root.resolve("a.png"), 6, 9))
        assertEquals(6 to 9, loadPicture(picture).let { it.width to it.height })
        // An empty file with a .png name can't be decoded, so loadPicture throws instead of
        // returning null.
        assertThrows(IOException::class.java) { loadPicture(GalleryPicture("b", "", tmp.newFile("b.png"))) }
    }
}
