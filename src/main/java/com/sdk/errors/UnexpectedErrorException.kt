package com.sdk.errors

/** An error a task's block did not throw itself (its scope or dispatcher failed). */
class UnexpectedErrorException(cause: Throwable) : RuntimeException(cause)
