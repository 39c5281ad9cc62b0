package com.talrolio.mpos.sdk.cardreader.config

/** The reader's configuration as the steps read it: the terminal and the combinations of each transaction type. */
class ReaderConfiguration @JvmOverloads constructor(
    val terminalConfiguration: TerminalConfiguration,
    val transactionTypeConfigurations: List<TransactionTypeConfiguration> = emptyList()
)
