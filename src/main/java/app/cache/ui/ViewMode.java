/*
 * Lists three package-private view modes, each holding a display label. getEntries returns one
 * list, built when the class loads, in declaration order, so SIDE_BY_SIDE comes first.
 */
package app.cache.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ViewMode {
    SIDE_BY_SIDE("Side by side"),
    SLIDER("Slider"),
    DIFFERENCE("Difference");

    private final String label;
    private static final EnumEntries<ViewMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    ViewMode(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public static EnumEntries<ViewMode> getEntries() {
        return ENTRIES;
    }
}
