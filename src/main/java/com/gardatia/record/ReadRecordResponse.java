/*
 * Holds the outcome of a READ RECORD command as a RecordContent or a ReadRecordError, and leaves
 * both status checks to the ApduResponse.Connect helpers. clear passes through to the content's
 * own clear, but only when the response counts as successful.
 */
package com.gardatia.record;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError;
import com.gardatia.base.Clearable;

public final class ReadRecordResponse implements ApduResponse, Clearable {
    public RecordContent content;
    private ReadRecordError error;

    public final Object getContent() {
        return this.content;
    }

    public final ApduError getError() {
        return this.error;
    }

    public final boolean isExecutionFailed() {
        return ApduResponse.Connect.Dashboard(this);
    }

    public final boolean isSuccessful() {
        return ApduResponse.Connect.Billing(this);
    }

    public final void setContent(Object obj) {
        // Casts the value, so anything that is not a RecordContent throws ClassCastException; the
        // error setter casts the same way to ReadRecordError.
        this.content = (RecordContent) obj;
    }

    public final void setError(ApduError apduError) {
        this.error = (ReadRecordError) apduError;
    }

    public final RecordContent getRecordContent() {
        return this.content;
    }

    public final String toString() {
        return com.gardatia.util.ToStringHelper.describe(this);
    }

    public final void clear() {
        if (isSuccessful()) {
            getRecordContent().clear();
        }
    }
}
