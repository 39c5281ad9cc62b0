package com.gardatia.config

/** The reader's options a [com.gardatia.config.TerminalConfig] holds; the tree reads none of them, so it holds nothing yet. */
class ReaderOptions
