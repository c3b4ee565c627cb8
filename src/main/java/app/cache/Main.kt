package app.cache

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import app.cache.ui.CacheCallbacks
import app.cache.ui.CachePage
import app.cache.ui.DurationFormatter
import app.cache.ui.FailureReportState
import app.cache.ui.GalleryPicture
import app.cache.ui.LabelText
import app.cache.ui.ReviewText
import app.cache.ui.RunUnitChip
import app.cache.ui.SavedScreenshotDialog
import app.cache.ui.SavedScreenshotView
import app.cache.ui.compareScreen
import app.cache.ui.galleryStrip
import app.cache.ui.loadPicture
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.fonts.AppFonts
import java.io.File
import java.util.Properties
import kotlin.system.exitProcess
import kotlinx.coroutines.launch

/** Opens a window on the report folder given on the command line. */
fun main(args: Array<String>) {
    val folder = args.singleOrNull()?.let { File(it).absolutePath } ?: run {
        System.err.println("Usage: screenshot-review <report folder>")
        exitProcess(2)
    }
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Screenshot review",
            state = rememberWindowState(width = 1280.dp, height = 820.dp),
        ) {
            MaterialTheme(colorScheme = darkColorScheme()) {
                ReportScreen(folder, FolderCallbacks(File(folder).parentFile))
            }
        }
    }
}

/**
 * The program's callbacks for the report folders in [parent]: titles from its `titles.properties`
 * and scenario files `<name>.flow`; the runs come from a scan of the folder.
 */
class FolderCallbacks(private val parent: File) : CacheCallbacks {
    private val titles by lazy {
        Properties().apply { parent.resolve("titles.properties").takeIf(File::isFile)?.reader()?.use(::load) }
    }

    override fun root(): (String) -> String? = titles::getProperty

    override fun settings(): (String) -> String? = { parent.resolve("$it.flow").takeIf(File::isFile)?.readText() }

    override fun runs(): List<RunUnitChip>? = null
}

/**
 * The report in [folder]: its summary, steps, runs and results on the left, its files in a strip
 * with the selected one large on the right.
 */
@Composable
fun ReportScreen(folder: String, callbacks: CacheCallbacks) {
    val state = remember(folder) { FailureReportState() }
    val scope = rememberCoroutineScope()
    var selected by remember { mutableStateOf(0) }
    var comparing by remember { mutableStateOf<CachePage?>(null) }
    var showSaved by remember { mutableStateOf(false) }
    LaunchedEffect(folder) { state.loadReport(folder, callbacks) }
    val summary = state.summary
    // The results' saved pictures that exist, labelled by page name.
    val saved = summary?.results.orEmpty().mapNotNull { page ->
        page.baselineFile()?.takeIf(File::exists)?.let { SavedScreenshotView(page.name(), it) }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(ConductorChromeTokens.bg1).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        summary?.let {
            Text(it.result, color = ConductorChromeTokens.text, fontSize = 18.sp)
            Text((it.badges + it.counts).joinToString(" · "), color = ConductorChromeTokens.textMuted, fontSize = 12.sp)
            it.picture?.let { p -> Text("${p.label} · ${p.caption}", color = ConductorChromeTokens.textMuted, fontSize = 12.sp) }
        }
        listOfNotNull(state.errorMessage, state.statusMessage).forEach { Text(it, color = ConductorChromeTokens.warn) }
        if (summary == null) return@Column
        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                LabelText("Steps")
                summary.log.forEach { row -> Line(listOfNotNull(row.status, row.text, row.offset).joinToString("  ")) }
                if (state.entries.isNotEmpty()) LabelText("Runs")
                state.entries.forEach { run ->
                    Line(listOfNotNull(run.name, run.state.name, run.durationMs?.let(DurationFormatter::formatDuration)).joinToString(" · "))
                }
                LabelText("Results")
                summary.results.forEach { page ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Line("${page.name()}: ${ReviewText.describeResult(page)}", Modifier.weight(1f))
                        GhostActionButton(label = "Compare", onAction = { comparing = page })
                    }
                }
                if (saved.isNotEmpty()) GhostActionButton(label = "Saved pictures", onAction = { showSaved = true })
            }
            Column(modifier = Modifier.weight(1f)) {
                val pictures = summary.files.map { GalleryPicture(it.name, "", it) }
                galleryStrip(pictures, selected, onSelect = { selected = it })
                pictures.getOrNull(selected)?.let { picture ->
                    // Files that aren't pictures show nothing.
                    remember(picture) { runCatching { loadPicture(picture) }.getOrNull() }?.let {
                        Image(it, picture.title, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                    }
                }
            }
        }
    }

    comparing?.let { page ->
        compareScreen(
            page = page,
            onAccept = if (page.isAcceptable()) {
                {
                    comparing = null
                    state.files = listOf(page)
                    scope.launch {
                        state.acceptFiles(folder)
                        state.loadReport(folder, callbacks)
                    }
                }
            } else {
                null
            },
            onClose = { comparing = null },
        )
    }
    if (showSaved && saved.isNotEmpty()) {
        SavedScreenshotDialog(paramKey = summary?.title.orEmpty(), saved = saved, onDismiss = { showSaved = false })
    }
}

@Composable
private fun Line(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = ConductorChromeTokens.text, fontSize = 12.sp, fontFamily = AppFonts.mono)
}
