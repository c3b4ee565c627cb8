package app.cache.ui;

import java.io.File;

/**
 * One result page of a report: how its picture of this run compares with the saved one. That
 * picture is either a file on disk ({@code localFile}) or the entry
 * {@code group/section/entryName} in the zip {@code archive}.
 */
public record CachePage(
        String name,
        ResultKind kind,
        String message,
        Double diffPercent,
        Double tolerance,
        boolean changed,
        boolean baselineReady,
        File baselineFile,
        File localFile,
        File differenceFile,
        File archive,
        String group,
        String section,
        String entryName) {

    /** The picture of this run that can be shown: the file on disk, if there is one. */
    public File runFile() {
        return localFile;
    }

    /** Whether this run's picture may be saved in place of the page's saved one. */
    public boolean isAcceptable() {
        return kind == ResultKind.DIFFERS || kind == ResultKind.SIZE_CHANGED || kind == ResultKind.NO_BASELINE;
    }
}
