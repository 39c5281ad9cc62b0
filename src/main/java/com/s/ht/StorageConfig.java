package com.s.ht;

/** Settings of a storage source; StorageFiles works only through the source's file and never reads them. */
public interface StorageConfig {
}
