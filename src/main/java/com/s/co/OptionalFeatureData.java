/*
 * Holds three support flags as an immutable value. They come from a selected card-reader
 * Candidate, or are all false through the no-argument constructor. equals, hashCode and toString
 * each use exactly these three fields, so two instances made from candidates with the same flags
 * are equal.
 */
package com.s.co;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate;

public final class OptionalFeatureData {
    public final boolean dataStorageSupported;
    public final boolean extendedLoggingSupported;
    public final boolean tearingRecoverySupported;

    public String toString() {
        return "OptionalFeatureData(dataStorageSupported=" + this.dataStorageSupported + ", extendedLoggingSupported=" + this.extendedLoggingSupported + ", tearingRecoverySupported=" + this.tearingRecoverySupported + ")";
    }

    /**
     * Each flag counts as 1 or 0 and is folded in with a factor of 31. For true, false, true this
     * gives (1 * 31 + 0) * 31 + 1 = 962.
     */
    public int hashCode() {
        int result = this.dataStorageSupported ? 1 : 0;
        result = result * 31;
        result += (this.extendedLoggingSupported ? 1 : 0);
        result = result * 31;
        result += (this.tearingRecoverySupported ? 1 : 0);
        return result;
    }

    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise the other object must be an
        // OptionalFeatureData with all three flags matching.
        if (this != other) {
            if (other instanceof OptionalFeatureData) {
                OptionalFeatureData that = (OptionalFeatureData)other;
                if (this.dataStorageSupported == that.dataStorageSupported && this.extendedLoggingSupported == that.extendedLoggingSupported && this.tearingRecoverySupported == that.tearingRecoverySupported) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    private OptionalFeatureData(boolean dataStorageSupported, boolean extendedLoggingSupported, boolean tearingRecoverySupported) {
        this.dataStorageSupported = dataStorageSupported;
        this.extendedLoggingSupported = extendedLoggingSupported;
        this.tearingRecoverySupported = tearingRecoverySupported;
    }

    public OptionalFeatureData() {
        this(false, false, false);
    }

    public OptionalFeatureData(Candidate info) {
        this(info.getDataStorageSupported(), info.getExtendedLoggingSupported(), info.getTearingRecoverySupported());
    }
}
