package com.gardatia.errors

/** A card command got no reply. */
class IoExecutionException(message: String) : RuntimeException(message)
