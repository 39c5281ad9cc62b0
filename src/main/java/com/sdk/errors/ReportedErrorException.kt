package com.sdk.errors

/** A task's error that has already been handed to its error callback. */
class ReportedErrorException : RuntimeException()
