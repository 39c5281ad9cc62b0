package com.s.api;

/** Which requests the POS lets through. */
public interface RequestFilter {
}
