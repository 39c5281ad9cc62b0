/*
 * Lists the stages of a print job, each with a German display label.
 */
package com.dalvaria.pos.data.model

enum class PrintJobStatus(val label: String) {
    QUEUED("In Warteschlange"),
    PRINTING("Wird gedruckt..."),
    COMPLETED("Erfolgreich gedruckt"),
    FAILED("Fehlgeschlagen")
}
