package com.gardatia.settings

/** The terminal's settings a [com.gardatia.config.TerminalConfig] holds; the tree reads none of them, so it holds nothing yet. */
class TerminalSettings
