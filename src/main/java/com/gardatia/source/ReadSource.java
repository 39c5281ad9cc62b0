package com.gardatia.source;

/** Where the card data of a transaction was read from. */
public interface ReadSource {
}
