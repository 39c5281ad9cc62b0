package com.gardatia.parameters

/** The terminal's parameters a [com.gardatia.config.TerminalConfig] holds; the tree reads none of them, so it holds nothing yet. */
class TerminalParameters
