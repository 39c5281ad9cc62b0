package com.s.er;

/** The SDK's configuration: the terminal's data objects. */
public interface Environment {
}
