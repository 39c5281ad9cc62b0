/*
 * Each setter returns a RequestBuilder, so calls can be chained; build gives the
 * TransactionRequest.
 */
package com.mpos.api;

import com.mpos.profile.Action;

/** Puts a {@link TransactionRequest} together. */
public interface RequestBuilder {

    RequestBuilder type(Action type);

    RequestBuilder amount(byte[] amount);

    RequestBuilder tag(int tag, byte[] data);

    TransactionRequest build();
}
