/*
 * Two section kinds, recommended and other, carrying the integer values 0 and 1.
 */
package com.s.ku;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SectionType {
    RECOMMENDED(0),
    OTHER(1);

    private final int value;

    private static final EnumEntries entries =
            EnumEntriesKt.enumEntries((Enum[]) values());

    SectionType(int value) {
        this.value = value;
    }
}
