package com.gardatia.state;

import com.gardatia.apdu.ApduResponse;

/** The reply a chain of tag checks works on: the checks look for their data objects in its template. */
public final class SelectionState {

    public final ApduResponse selection;

    public SelectionState(ApduResponse selection) {
        this.selection = selection;
    }
}
