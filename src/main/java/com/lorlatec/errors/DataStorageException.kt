package com.lorlatec.errors

/** The card's data storage could not be read. */
class DataStorageException(message: String) : RuntimeException(message)
