package com.s.records;

/** Where a record read stands: the short file identifier and the number of the record to read next. */
public final class RecordCursor {

    private final byte fileId;
    private byte recordNumber;

    public RecordCursor(byte fileId, byte recordNumber) {
        this.fileId = fileId;
        this.recordNumber = recordNumber;
    }

    public byte recordNumber() {
        return recordNumber;
    }

    public byte fileId() {
        return fileId;
    }

    /** Moves on to the next record of the file. */
    public void advance() {
        recordNumber++;
    }
}
