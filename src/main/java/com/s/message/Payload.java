package com.s.message;

/** Content of a {@link Message}; subclasses carry data, this one carries none. */
public class Payload {
}
