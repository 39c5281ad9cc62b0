package com.gardatia.chain;

/** A step a chain runs; the chain hands it the context it works on. */
public interface Handler<T> {
}
