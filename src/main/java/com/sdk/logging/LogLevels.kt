/*
 * Log-level settings read from a map where DEBUG, INFO and ERROR start enabled.
 */
package com.sdk.logging

class LogLevels(private val map: Map<LogLevel, Boolean> = mutableMapOf(
    LogLevel.DEBUG to true,
    LogLevel.INFO to true,
    LogLevel.ERROR to true
)) : LogLevelConfig {

    companion object

}
