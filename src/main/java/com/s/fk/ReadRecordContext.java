package com.s.fk;

import com.s.records.RecordCursor;

/** The context of a record read: the cursor of the READ RECORD the kernel sent last. */
public class ReadRecordContext {

    /** Set by the kernel when it sends a READ RECORD; null before the first. */
    public RecordCursor record;
}
