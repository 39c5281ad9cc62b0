package com.sdk.logging

/** Which [LogLevel]s are written. */
interface LogLevelConfig
