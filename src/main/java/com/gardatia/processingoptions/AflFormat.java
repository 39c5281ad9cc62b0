package com.gardatia.processingoptions;

/**
 * How the entries of an Application File Locator are laid out: EMV Book 3 10.2 has four bytes an
 * entry, the SFI in bits 8-4 of the first, then the first and last record and the number of
 * records for offline data authentication.
 */
public final class AflFormat {

    /** The EMV layout; the reference control parameter is P2 of READ RECORD (SFI, then 100). */
    public static final AflFormat EMV = new AflFormat(4, 3, 0xF8, 0x04, 1, 2, 3);

    public final int entryLength;
    public final int shortFileIndicatorShift;
    public final int referenceControlMask;
    public final int referenceControlFlags;
    public final int startRecordOffset;
    public final int endRecordOffset;
    public final int odaRecordsCountOffset;

    public AflFormat(int entryLength, int shortFileIndicatorShift, int referenceControlMask, int referenceControlFlags,
            int startRecordOffset, int endRecordOffset, int odaRecordsCountOffset) {
        this.entryLength = entryLength;
        this.shortFileIndicatorShift = shortFileIndicatorShift;
        this.referenceControlMask = referenceControlMask;
        this.referenceControlFlags = referenceControlFlags;
        this.startRecordOffset = startRecordOffset;
        this.endRecordOffset = endRecordOffset;
        this.odaRecordsCountOffset = odaRecordsCountOffset;
    }
}
