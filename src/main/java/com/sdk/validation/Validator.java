package com.sdk.validation;

/** Decides whether an input is acceptable. */
public interface Validator<T> {

    boolean validate(T input);
}
