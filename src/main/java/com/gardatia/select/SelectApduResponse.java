/*
 * Holds the outcome of a SELECT command as a SelectApplicationResponseContent or a
 * SelectApduError. isSuccessful is decided here from the two fields rather than through
 * ApduResponse.Connect, and the class has no clear method.
 */
package com.gardatia.select;

import com.gardatia.application.SelectApplicationResponseContent;
import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;

public final class SelectApduResponse implements ApduResponse {
    public SelectApplicationResponseContent content;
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
        // Any value that is not a SelectApplicationResponseContent throws ClassCastException.
        this.content = (SelectApplicationResponseContent) obj;
    }

    public final void setError(ApduError apduError) {
        // Casts the argument, so any error other than a SelectApduError throws ClassCastException.
        this.error = (SelectApduError) apduError;
    }

    public final SelectApplicationResponseContent getResponseContent() {
        return this.content;
    }

    public final boolean isSuccessful() {
        // Success needs content present and no error; a response with both set counts as failed.
        return this.error == null && this.content != null;
    }

    public final String toString() {
        return com.gardatia.util.ToStringHelper.describe(this);
    }
}
