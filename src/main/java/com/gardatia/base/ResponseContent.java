package com.gardatia.base;

/** The parsed content of a card command's reply; it holds card data, so it can be wiped. */
public interface ResponseContent extends Clearable {
}
