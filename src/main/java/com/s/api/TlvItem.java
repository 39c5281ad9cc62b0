package com.s.api;

/** An item of data objects the SDK is set up with (a transaction profile, ...). */
public interface TlvItem {
}
