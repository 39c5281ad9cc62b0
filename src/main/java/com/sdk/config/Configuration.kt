package com.sdk.config

import com.sdk.logging.DefaultLogSettings
import com.sdk.logging.LogSettings

class Configuration(
    private val properties: PropertyStore = MapPropertyStore(),
    private val secondary: LogSettings = DefaultLogSettings()
) : PropertyStore by properties, LogSettings by secondary
