package com.gardatia.request;

import com.s.q.DirectoryEntry;
import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate;

import java.util.List;

/**
 * One directory entry of the PPSE against one combination, as the candidate checks see it; the
 * last check adds the candidate to {@link #candidates}.
 */
public final class CandidateRequest {

    public final List<Candidate> candidates;

    public final CombinationConfiguration configuration;

    public final DirectoryEntry entry;

    /** The kernel identifier the checks resolved for the entry, in hex. */
    public String label;

    public CandidateRequest(List<Candidate> candidates, CombinationConfiguration configuration, DirectoryEntry entry) {
        this.candidates = candidates;
        this.configuration = configuration;
        this.entry = entry;
    }

    /** The entry's ADF name in hex. */
    public String getAdfName() {
        byte[] name = entry.getAdfName().getContent();
        return name != null ? com.s.dv.ByteUtils.toHex(name) : "";
    }

    public String applicationId() {
        return getAdfName();
    }

    /** An ADF name that begins with the combination's AID matches it too (EMV Book B 3.3.2). */
    public boolean partialMatchAllowed() {
        return true;
    }

    public String getKernelId() {
        return label;
    }

    public String kernelId() {
        return getKernelId();
    }

    public boolean isExtendedSelectionSupported() {
        return Boolean.TRUE.equals(configuration.getExtendedSelectionSupportFlag());
    }
}
