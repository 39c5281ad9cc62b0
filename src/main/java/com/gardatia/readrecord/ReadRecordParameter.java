/*
 * Holds one parsed AFL entry as an immutable value with field-by-field equality, so two entries
 * with the same five numbers are equal and hash alike.
 */
package com.gardatia.readrecord;

public final class ReadRecordParameter {
    public final int referenceControlParameter;
    public final int startRecord;
    public final int endRecord;
    public final int shortFileIndicator;
    public final int odaRecordsCount;

    public ReadRecordParameter(int referenceControlParameter, int startRecord, int endRecord, int shortFileIndicator, int odaRecordsCount) {
        this.referenceControlParameter = referenceControlParameter;
        this.startRecord = startRecord;
        this.endRecord = endRecord;
        this.shortFileIndicator = shortFileIndicator;
        this.odaRecordsCount = odaRecordsCount;
    }

    /**
     * Returns true at once for the same reference. Otherwise other must be a ReadRecordParameter
     * with all five fields equal, and null fails the instanceof test.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ReadRecordParameter)) {
                return false;
            }
            ReadRecordParameter parameter = (ReadRecordParameter) other;
            if (!(this.referenceControlParameter == parameter.referenceControlParameter && this.startRecord == parameter.startRecord && this.endRecord == parameter.endRecord && this.shortFileIndicator == parameter.shortFileIndicator && this.odaRecordsCount == parameter.odaRecordsCount)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Since Integer.hashCode returns
        // the value itself, all five fields set to 1 give 954305.
        return (((Integer.hashCode(this.referenceControlParameter) * 31 + Integer.hashCode(this.startRecord)) * 31 + Integer.hashCode(this.endRecord)) * 31 + Integer.hashCode(this.shortFileIndicator)) * 31 + Integer.hashCode(this.odaRecordsCount);
    }

    public final String toString() {
        // Lists all five fields by name, in the same order as the constructor.
        return "ReadRecordParameter(referenceControlParameter=" + this.referenceControlParameter + ", startRecord=" + this.startRecord + ", endRecord=" + this.endRecord + ", shortFileIndicator=" + this.shortFileIndicator + ", odaRecordsCount=" + this.odaRecordsCount + ")";
    }
}
