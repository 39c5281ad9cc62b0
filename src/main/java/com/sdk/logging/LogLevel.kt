package com.sdk.logging

/** How important a log line is. */
enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
}
