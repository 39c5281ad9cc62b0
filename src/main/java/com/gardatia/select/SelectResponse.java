/*
 * Holds the result of a SELECT command as an ApduResponse. The setters cast the content to
 * SelectResponseData and the error to SelectApduError. Both the success and the failure checks are
 * delegated to the interface's Connect helpers.
 */
package com.gardatia.select;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.gardatia.util.ToStringHelper;

public final class SelectResponse implements ApduResponse {
    public SelectResponseData content;
    public SelectApduError error;

    @Override
    public final Object getContent() {
        return getResponseData();
    }

    @Override
    public final ApduError getError() {
        return (ApduError) this.error;
    }

    @Override
    public final boolean isExecutionFailed() {
        // The execution-failed and successful checks are separate helper calls, each given this
        // response.
        return ApduResponse.Connect.Dashboard(this);
    }

    @Override
    public final boolean isSuccessful() {
        return ApduResponse.Connect.Billing(this);
    }

    @Override
    public final void setContent(Object obj) {
        // Content of any other type throws ClassCastException here, while null is accepted.
        this.content = (SelectResponseData) obj;
    }

    @Override
    public final void setError(ApduError apduError) {
        this.error = (SelectApduError) apduError;
    }

    public final SelectResponseData getResponseData() {
        return this.content;
    }

    @Override
    public final String toString() {
        return ToStringHelper.toDebugString(this);
    }
}
