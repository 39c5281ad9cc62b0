/*
 * One object giving both property lookup and log-level settings, each forwarded to its constructor
 * argument.
 */
package com.sdk.config

import com.sdk.logging.LogLevelConfig
import com.sdk.logging.LogLevels

class Configuration(
    private val properties: PropertyStore = MapPropertyStore(),
    private val secondary: LogLevelConfig = LogLevels()
) : PropertyStore by properties, LogLevelConfig by secondary
