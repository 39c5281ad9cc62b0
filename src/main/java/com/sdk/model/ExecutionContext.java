package com.sdk.model;

import com.core.data.DataValidator;

/** Decides whether a card's reply is a successful one, to be parsed as content. */
public interface ExecutionContext extends DataValidator<byte[]> {
}
