package com.core.data;

/** Decides whether a value can be used as it is. */
public interface DataValidator<T> {

    boolean isValid(T data);
}
