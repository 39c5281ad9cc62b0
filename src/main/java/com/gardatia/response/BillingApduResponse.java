/*
 * Holds a ResponseBody or an ApduError for a command response; status checks come from the
 * ApduResponse.Connect helpers, and clear forwards to the body.
 */
package com.gardatia.response;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.gardatia.base.Clearable;

public final class BillingApduResponse implements ApduResponse, Clearable {
    public ResponseBody content;
    private ApduError error;

    public final Object getContent() {
        return content;
    }

    public final ApduError getError() {
        return error;
    }

    public final boolean isExecutionFailed() {
        return ApduResponse.Connect.Dashboard(this);
    }

    public final boolean isSuccessful() {
        return ApduResponse.Connect.Billing(this);
    }

    public final void setContent(Object obj) {
        this.content = (ResponseBody) obj;
    }

    public final void setError(ApduError apduError) {
        // Accepts any ApduError without a cast, unlike the content setter, which requires a
        // ResponseBody.
        this.error = apduError;
    }

    public final String toString() {
        return com.gardatia.util.ToStringHelper.describe(this);
    }

    public final void clear() {
        ResponseBody content = this.content;
        // With no body set, clear does nothing.
        if (content != null) {
            content.clear();
        }
    }
}
