package com.gardatia.matching;

/** Decides whether a value is accepted. */
public interface Matcher<T> {

    boolean matches(T value);
}
