/*
 * Two-valued mode modelled as a sealed class of singleton objects, so a when over it can be
 * exhaustive.
 */
package com.app.model

sealed class Mode {
    object Primary : Mode()

    object Secondary : Mode()
}
