package com.sdk.debug

/** Debug output of the sdk classes; this build writes none. */
class Debug {
    companion object
}
