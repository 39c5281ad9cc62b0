package com.mpos.api;

/** A profile of specialised transactions the SDK is set up with; one of its items. */
public interface TransactionProfile extends com.s.api.TlvItem {
}
