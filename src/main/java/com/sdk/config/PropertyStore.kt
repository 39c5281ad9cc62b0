package com.sdk.config

/** The SDK's configuration properties. */
interface PropertyStore
