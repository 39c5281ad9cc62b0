package com.dalvaria.pos.ui.components

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager

/**
 * Builds a complete BSI TR-03153 TAR export and hands it to the system
 * save launcher.
 *
 * @param tse             The cloud TSE manager that produces the export.
 * @param saveTar         Launcher used to write the produced archive to disk.
 * @param busyState       UI busy flag, cleared once the export has finished.
 * @param exportBytesState Scratch buffer storing the latest archive bytes.
 * @param messageState    UI message / error-flag pair shown to the operator.
 */
suspend fun runTseExport(
    tse: BsiTr03153CloudTseManager,
    saveTar: ManagedActivityResultLauncher<String, Uri?>,
    busyState: MutableState<Boolean>,
    exportBytesState: MutableState<ByteArray?>,
    messageState: MutableState<Pair<String, Boolean>?>
) {
    val res = tse.exportBsiTarArchive()
    // Cleared before branching, so both outcomes end the busy state.
    busyState.value = false
    if (res.isSuccess) {
        // The launcher result carries only a URI, so the bytes are held here until the save runs.
        exportBytesState.value = res.archiveBytes
        // Integer division rounds down: 1500 bytes shows 1 KB, under 1024 bytes shows 0 KB.
        messageState.value = "Export fertig (${res.archiveBytes.size / 1024} KB). Bitte Speicherort wählen." to false
        saveTar.launch(res.fileName)
    } else {
        messageState.value = res.message to true
    }
}
