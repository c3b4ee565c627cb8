package app.cache.ui;

import java.util.List;

/** A report folder as read: its scenario, steps, listed files and result pages. */
public record CacheSummary(
        String path,
        ScenarioFile scenario,
        List<ScenarioStep> steps,
        List<PageRef> pageRefs,
        List<CachePage> pages) {
}
