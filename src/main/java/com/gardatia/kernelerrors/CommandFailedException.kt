package com.gardatia.kernelerrors

/** The card refused a command (its status word is not 90 00). */
class CommandFailedException(message: String) : RuntimeException(message)
