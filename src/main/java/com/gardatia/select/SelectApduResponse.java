package com.gardatia.select;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;

public final class SelectApduResponse implements ApduResponse {
    public SelectResponseContent content;
    private SelectApduError error;

    public final Object getContent() {
        return this.content;
    }

    public final ApduError getError() {
        return this.error;
    }

    public final boolean isExecutionFailed() {
        return ApduResponse.Connect.Dashboard(this);
    }

    public final void setContent(Object obj) {
        // Any value that is not a SelectResponseContent throws ClassCastException.
        this.content = (SelectResponseContent) obj;
    }

    public final void setError(ApduError apduError) {
        // Only SelectApduError is accepted. Other ApduError types throw ClassCastException.
        this.error = (SelectApduError) apduError;
    }

    public final SelectResponseContent getResponseContent() {
        return this.content;
    }

    public final boolean isSuccessful() {
        // Success is decided here rather than by the shared check: no error and content present.
        return this.error == null && this.content != null;
    }

    public final String toString() {
        return com.gardatia.util.ToStringHelper.describe(this);
    }
}
