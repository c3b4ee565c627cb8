package app.cache.ui

import app.cache.ArtifactKind
import java.io.File
import java.io.FileNotFoundException
import org.json.JSONObject

/**
 * Reads the report that a run leaves in its folder: the JSON file [FILE_NAME], whose paths are
 * relative to the folder. README.md describes its fields.
 */
object ReportFileReader {
    const val FILE_NAME = "report.json"

    /** A run's state and duration in milliseconds, as its scenario gives them. */
    data class Metadata(val state: String?, val durationMs: Long?)

    /** The report in the folder [path]; null when the folder doesn't exist, an exception when it holds no readable report. */
    fun read(path: String): CacheSummary? {
        val dir = File(path)
        if (!dir.isDirectory) return null
        val json = parse(dir) ?: throw FileNotFoundException("No $FILE_NAME in $path")
        return CacheSummary(
            dir.path,
            scenario(json.getJSONObject("scenario")),
            json.objects("steps").map { step(it, dir) },
            json.objects("pageRefs").map { PageRef(dir.resolve(it.getString("file")), ArtifactKind.valueOf(it.getString("kind"))) },
            json.objects("pages").map { page(it, dir) },
        )
    }

    /** The state and duration of the report in the folder [path]; null when it has none. */
    fun readMetadata(path: String): Metadata? =
        parse(File(path))?.getJSONObject("scenario")?.let { Metadata(it.string("status"), it.long("duration")) }

    private fun parse(dir: File): JSONObject? =
        dir.resolve(FILE_NAME).takeIf(File::isFile)?.let { JSONObject(it.readText()) }

    private fun scenario(json: JSONObject) = ScenarioFile(
        id = json.string("id"),
        title = json.string("title"),
        status = json.string("status"),
        startedAt = json.long("startedAt"),
        endedAt = json.long("endedAt"),
        duration = json.long("duration"),
        platform = json.string("platform"),
        stepNames = json.optJSONArray("stepNames")?.let { names -> List(names.length(), names::getString) }.orEmpty(),
        stepNumbers = json.optJSONArray("stepNumbers")
            ?.let { numbers -> List(numbers.length()) { if (numbers.isNull(it)) null else numbers.getInt(it) } }
            .orEmpty(),
    )

    private fun step(json: JSONObject, dir: File) = ScenarioStep(
        name = json.optString("name"),
        text = json.optString("text"),
        number = json.long("number")?.toInt(),
        status = json.optString("status"),
        timestamp = json.long("timestamp"),
        imagePath = json.string("imagePath")?.let { dir.resolve(it).path },
        screenshotName = json.string("screenshotName"),
    )

    private fun page(json: JSONObject, dir: File) = CachePage(
        json.optString("name"),
        json.string("kind")?.let(ResultKind::valueOf),
        json.optString("message"),
        json.optDouble("diffPercent").takeUnless(Double::isNaN),
        json.optDouble("tolerance").takeUnless(Double::isNaN),
        json.optBoolean("changed"),
        json.optBoolean("baselineReady"),
        json.string("baselineFile")?.let(dir::resolve),
        json.string("localFile")?.let(dir::resolve),
        json.string("differenceFile")?.let(dir::resolve),
        json.string("archive")?.let(dir::resolve),
        json.string("group"),
        json.string("section"),
        json.string("entryName"),
    )

    private fun JSONObject.objects(key: String): List<JSONObject> =
        optJSONArray(key)?.let { array -> List(array.length(), array::getJSONObject) }.orEmpty()

    private fun JSONObject.string(key: String): String? = if (isNull(key)) null else getString(key)

    private fun JSONObject.long(key: String): Long? = if (isNull(key)) null else getLong(key)
}
