/*
 * Carries the result of a GET PROCESSING OPTIONS exchange, filled through the generic setError and
 * setContent calls with either a GetProcessingOptionsError or the TlvList parsed from the reply.
 * getTlvList, template and getContent all return that same list, and clear wipes its items.
 */
package com.sdk.gpo;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError;
import com.sdk.format.ObjectFormatter;
import com.sdk.memory.Clearable;

public final class GetProcessingOptionsResponse implements ApduResponse, com.gardatia.apdu.ApduResponse, Clearable {
    public GetProcessingOptionsError error;
    public TlvList tlvList;

    @Override
    public boolean isSuccessful() {
        // A response with neither an error nor content set still counts as unsuccessful.
        return (error == null) && (tlvList != null);
    }

    @Override
    public boolean isExecutionFailed() {
        return ApduResponse.Connect.Dashboard(this);
    }
    @Override
    public void setError(ApduError error) {
        // Any other ApduError subtype fails this cast with ClassCastException.
        this.error = (GetProcessingOptionsError) error;
    }

    @Override
    public ApduError getError() {
        return (ApduError) error;
    }

    public TlvList getTlvList() {
        return tlvList;
    }

    @Override
    public TlvList template() {
        return getTlvList();
    }

    @Override
    public void setContent(Object value) {
        // Content must be a TlvList or null, or the cast throws.
        this.tlvList = (TlvList) value;
    }

    @Override
    public Object getContent() {
        return getTlvList();
    }

    @Override
    public String toString() {
        return ObjectFormatter.format(this);
    }
    @Override
    public void clear() {
        if(tlvList != null) {
            getTlvList().clear();
        }
    }
}
