package com.gardatia.data;

/** Data gathered for a transaction that can be wiped. */
public interface DataSource {

    void clear();
}
