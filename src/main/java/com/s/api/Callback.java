package com.s.api;

/** The POS's callback the SDK is set up with. */
public interface Callback {
}
