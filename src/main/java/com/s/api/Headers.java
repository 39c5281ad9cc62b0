package com.s.api;

/** The POS's identification the SDK sends with its requests. */
public interface Headers {
}
