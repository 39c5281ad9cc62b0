package com.gardatia.selection;

import com.s.q.DirectoryEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// orders directory entries by the first byte of their priority indicator; a missing one counts as 15
public final class FirstByteComparator<T> implements Comparator<T> {
    @Override
    public final int compare(final T o, final T o2) {
        final byte[] content = ((DirectoryEntry) o).getCardApplication().getApplicationPriority().getContent();
        // Bytes compare signed, so a first byte of 0x80 or above is negative and sorts ahead of 0
        // through 15.
        final Comparable i = Byte.valueOf((content != null) ? content[0] : (byte) 15);
        final byte[] content2 = ((DirectoryEntry) o2).getCardApplication().getApplicationPriority().getContent();
        return ComparisonsKt.compareValues(i, (Comparable) Byte.valueOf((content2 != null) ? content2[0] : (byte) 15));
    }
}
