/*
 * Immutable value holding seven boolean flags read by the mobile-only verification steps from the
 * flow context, filled by CdCvmMobileOnlyDataMapper from card flags, qualifier bytes, terminal
 * transaction qualifiers and terminal capabilities. equals, hashCode and toString all cover the
 * same seven fields, so records with identical flags compare equal and hash alike.
 */
package com.lorlatec.mobileonlydata;

public final class CdCvmMobileOnlyData {
    public final boolean ccvPerformed;
    public final boolean ccvPerformedAndFailed;
    public final boolean cvmFallbackToNoCvmAllowed;
    public final boolean cvmFallbackToSignatureAllowed;
    public final boolean cvmRequired;
    public final boolean noCvmRequired;
    public final boolean signatureSupported;

    /**
     * Parameter order differs from field declaration order and starts with ccvPerformedAndFailed
     * before ccvPerformed; callers pass booleans by position, so swapping two arguments still
     * compiles.
     */
    public CdCvmMobileOnlyData(boolean ccvPerformedAndFailed, boolean ccvPerformed, boolean cvmFallbackToSignatureAllowed, boolean signatureSupported, boolean cvmFallbackToNoCvmAllowed, boolean noCvmRequired, boolean cvmRequired) {
        this.ccvPerformedAndFailed = ccvPerformedAndFailed;
        this.ccvPerformed = ccvPerformed;
        this.cvmFallbackToSignatureAllowed = cvmFallbackToSignatureAllowed;
        this.signatureSupported = signatureSupported;
        this.cvmFallbackToNoCvmAllowed = cvmFallbackToNoCvmAllowed;
        this.noCvmRequired = noCvmRequired;
        this.cvmRequired = cvmRequired;
    }

    /**
     * Private no-argument constructor yields an all-false record and cannot be called from other
     * classes.
     */
    private CdCvmMobileOnlyData() {
        this(false, false, false, false, false, false, false);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof CdCvmMobileOnlyData) {
            CdCvmMobileOnlyData other = (CdCvmMobileOnlyData)object;
            // Fields are compared in constructor parameter order, and the first mismatch returns
            // false.
            if (this.ccvPerformedAndFailed != other.ccvPerformedAndFailed) return false;
            if (this.ccvPerformed != other.ccvPerformed) return false;
            if (this.cvmFallbackToSignatureAllowed != other.cvmFallbackToSignatureAllowed) return false;
            if (this.signatureSupported != other.signatureSupported) return false;
            if (this.cvmFallbackToNoCvmAllowed != other.cvmFallbackToNoCvmAllowed) return false;
            if (this.noCvmRequired != other.noCvmRequired) return false;
            if (this.cvmRequired != other.cvmRequired) return false;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in constructor order with multiplier 31, each adding 0 or 1; only
        // cvmRequired true gives 1, while only ccvPerformedAndFailed true gives 31^6 = 887503681.
        int result = this.ccvPerformedAndFailed ? 1 : 0;
        result = result * 31 + (this.ccvPerformed ? 1 : 0);
        result = result * 31 + (this.cvmFallbackToSignatureAllowed ? 1 : 0);
        result = result * 31 + (this.signatureSupported ? 1 : 0);
        result = result * 31 + (this.cvmFallbackToNoCvmAllowed ? 1 : 0);
        result = result * 31 + (this.noCvmRequired ? 1 : 0);
        result = result * 31 + (this.cvmRequired ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "CdCvmMobileOnlyData(isCcvPerformedAndFailed=" + this.ccvPerformedAndFailed + ", isCcvPerformed=" + this.ccvPerformed + ", isCvmFallbackToSignatureAllowed=" + this.cvmFallbackToSignatureAllowed + ", isSignatureSupported=" + this.signatureSupported + ", isCvmFallbackToNoCvmAllowed=" + this.cvmFallbackToNoCvmAllowed + ", isNoCvmRequired=" + this.noCvmRequired + ", isCvmRequired=" + this.cvmRequired + ")";
    }
}
