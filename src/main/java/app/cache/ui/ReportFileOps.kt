package app.cache.ui

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/** Saves a page's picture of this run as its saved picture. */
object ReportFileOps {
    /**
     * Copies [page]'s picture of this run, its file or its entry in the archive, over its saved
     * picture: [CachePage.baselineFile], else `<dir>/<name>.png`. Throws with the reason when it can't.
     */
    fun accept(page: CachePage, dir: File) {
        val target = target(page, dir)
        val archive = page.archive()
        target.parentFile?.mkdirs()
        when {
            page.localFile() != null -> page.localFile().copyTo(target, overwrite = true)
            archive != null -> ZipFile(archive).use { zip ->
                val name = "${page.group()}/${page.section()}/${page.entryName()}"
                val entry = zip.getEntry(name) ?: throw IOException("$archive has no $name for \"${page.name()}\"")
                zip.getInputStream(entry).use { input -> target.outputStream().use(input::copyTo) }
            }
            else -> throw IOException("\"${page.name()}\" has no picture of this run")
        }
    }

    /** The saved picture that [accept] would replace, if it exists. */
    fun findExisting(page: CachePage, dir: File): File? = target(page, dir).takeIf(File::exists)

    private fun target(page: CachePage, dir: File): File = page.baselineFile() ?: dir.resolve("${page.name()}.png")
}
