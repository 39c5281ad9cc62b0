/*
 * Immutable value with seven boolean flags, read by CvmSelectionStep and NoCvmFlow and built by
 * SignatureAndNoCvmDataMapper from qualifier bytes, terminal transaction qualifiers and terminal
 * capabilities. It also holds a static counter pair behind nextUniqueId, which returns a cached
 * uptime value refreshed at a fixed call interval. That static state is shared by every caller in
 * the process.
 */
package com.lorlatec.signature;

import android.os.SystemClock;

public final class SignatureAndNoCvmData {
    public final boolean cdCvmPerformed;
    public final boolean cdCvmSupported;
    public final boolean cvmFallbackToNoCvmAllowed;
    public final boolean cvmFallbackToSignatureAllowed;
    public final boolean noCvmRequired;
    public final boolean signatureRequired;
    public final boolean signatureSupported;
    /**
     * Last value taken from SystemClock.uptimeMillis; nextUniqueId returns it between refreshes,
     * and it is 0 before the first call.
     */
    public static int uniqueBase;
    /**
     * Count of nextUniqueId calls so far; its value modulo 9981770 decides when uniqueBase is
     * refreshed.
     */
    public static int uniqueCounter;

    /**
     * Parameters run from signatureRequired to cdCvmPerformed, matching the argument order
     * SignatureAndNoCvmDataMapper passes; booleans are positional, so a swap still compiles.
     */
    public SignatureAndNoCvmData(boolean signatureRequired, boolean signatureSupported, boolean cvmFallbackToSignatureAllowed, boolean cdCvmSupported, boolean cvmFallbackToNoCvmAllowed, boolean noCvmRequired, boolean cdCvmPerformed) {
        this.signatureRequired = signatureRequired;
        this.signatureSupported = signatureSupported;
        this.cvmFallbackToSignatureAllowed = cvmFallbackToSignatureAllowed;
        this.cdCvmSupported = cdCvmSupported;
        this.cvmFallbackToNoCvmAllowed = cvmFallbackToNoCvmAllowed;
        this.noCvmRequired = noCvmRequired;
        this.cdCvmPerformed = cdCvmPerformed;
    }

    private SignatureAndNoCvmData() {
        this(false, false, false, false, false, false, false);
    }

    // Returns the cached uptime value, refreshing it once every 9981770 calls.
    public static final int nextUniqueId() {
        int count = uniqueCounter;
        // The first call sees count 0 and remainder 0, so it reads uptime; calls 2 through 9981770
        // return that cached value, and the call that sees count 9981770 refreshes it again.
        int remainder = count % 9981770;
        uniqueCounter = count + 1;
        if (remainder != 0) return uniqueBase;
        // The long uptime is narrowed to int, keeping only its low 32 bits.
        remainder = (int)SystemClock.uptimeMillis();
        uniqueBase = remainder;
        return remainder;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof SignatureAndNoCvmData) {
            SignatureAndNoCvmData other = (SignatureAndNoCvmData)object;
            if (this.signatureRequired != other.signatureRequired) return false;
            if (this.signatureSupported != other.signatureSupported) return false;
            if (this.cvmFallbackToSignatureAllowed != other.cvmFallbackToSignatureAllowed) return false;
            if (this.cdCvmSupported != other.cdCvmSupported) return false;
            if (this.cvmFallbackToNoCvmAllowed != other.cvmFallbackToNoCvmAllowed) return false;
            if (this.noCvmRequired != other.noCvmRequired) return false;
            if (this.cdCvmPerformed != other.cdCvmPerformed) return false;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same multiplier-31 fold as the other record; only cdCvmPerformed true gives 1, while
        // only signatureRequired true gives 887503681.
        int result = this.signatureRequired ? 1 : 0;
        result = result * 31 + (this.signatureSupported ? 1 : 0);
        result = result * 31 + (this.cvmFallbackToSignatureAllowed ? 1 : 0);
        result = result * 31 + (this.cdCvmSupported ? 1 : 0);
        result = result * 31 + (this.cvmFallbackToNoCvmAllowed ? 1 : 0);
        result = result * 31 + (this.noCvmRequired ? 1 : 0);
        result = result * 31 + (this.cdCvmPerformed ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "SignatureAndNoCvmData(isSignatureRequired=" + this.signatureRequired + ", isSignatureSupported=" + this.signatureSupported + ", isCvmFallbackToSignatureAllowed=" + this.cvmFallbackToSignatureAllowed + ", isCdCvmSupported=" + this.cdCvmSupported + ", isCvmFallbackToNoCvmAllowed=" + this.cvmFallbackToNoCvmAllowed + ", isNoCvmRequired=" + this.noCvmRequired + ", isCdCvmPerformed=" + this.cdCvmPerformed + ")";
    }
}
