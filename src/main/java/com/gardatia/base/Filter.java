package com.gardatia.base;

import com.gardatia.matching.Matcher;

/** A {@link Matcher} that takes any object, the value being of the type it filters. */
public interface Filter<T> extends Matcher<T> {

    boolean test(Object value);

    @Override
    default boolean matches(T value) {
        return test(value);
    }
}
