/*
 * Defines three sort orders, each carrying a label for display. getEntries returns one list, built
 * when the class loads, in declaration order, so RUN comes first.
 */
package app.cache.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
    RUN("Run order"),
    NAME("Name"),
    DATE("Date");

    private final String label;
    private static final EnumEntries<SortOrder> ENTRIES = EnumEntriesKt.enumEntries(values());

    SortOrder(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public static EnumEntries<SortOrder> getEntries() {
        return ENTRIES;
    }
}
