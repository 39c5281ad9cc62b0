package com.shared.bytes

/** The builder under the name the storage classes use. */
class ByteArrayBuilder : com.sdk.bytes.ByteArrayBuilder()
