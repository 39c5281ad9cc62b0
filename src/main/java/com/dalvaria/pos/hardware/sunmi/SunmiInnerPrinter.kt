package com.dalvaria.pos.hardware.sunmi

import android.content.Context
import android.util.Log
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.SunmiPrinterService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Kapselt den eingebauten Drucker der Sunmi-Geräte über den
 * Sunmi Printer Service (`SunmiPrinterService`, IPC via `InnerPrinterManager`).
 *
 * Der Service wird über [bind] nur auf einem Sunmi-Gerät gebunden; auf jedem
 * anderen Gerät bleibt das Objekt inaktiv (`isReady == false`).
 *
 * Die Papierbreite wird über `getPrinterPaper()` erkannt; `charsPerLine` passt
 * den Bon-Renderer an, sodass Zeilen auf das Papier passen.
 */
class SunmiInnerPrinter(private val context: Context) {

    private var service: SunmiPrinterService? = null

    private val _state = MutableStateFlow(
        if (SunmiDevice.isSunmi()) SunmiPrinterState.CONNECTING else SunmiPrinterState.NOT_SUNMI
    )
    val state: StateFlow<SunmiPrinterState> = _state.asStateFlow()

    // Standard = erwartetes Papier des Modells; der Service liefert den echten
    // Wert nach dem Bind und überschreibt ihn ggf.
    private val _paper = MutableStateFlow(SunmiDevice.expectedPaper())
    val paper: StateFlow<SunmiPaper> = _paper.asStateFlow()

    /** Vom POS gesetzt: wird mit dem Papier aufgerufen, sobald der Service
     *  verbunden ist und ein Drucker vorhanden ist. */
    var onConnected: ((SunmiPaper) -> Unit)? = null

    private val callback = object : InnerPrinterCallback() {
        override fun onConnected(s: SunmiPrinterService) {
            service = s
            val has = runCatching { InnerPrinterManager.getInstance().hasPrinter(s) }.getOrDefault(false)
            runCatching { s.printerPaper }.getOrNull()?.let { SunmiPaper.fromServiceCode(it)?.let { p -> _paper.value = p } }
            _state.value = if (has) mapState(runCatching { s.updatePrinterState() }.getOrDefault(1))
            else SunmiPrinterState.NO_PRINTER
            if (has) onConnected?.invoke(_paper.value)
        }

        override fun onDisconnected() {
            service = null
            _state.value = SunmiPrinterState.DISCONNECTED
        }
    }

    /**
     * Bindet den Druckerdienst. Nur auf Sunmi aktiv.
     */
    fun bind() {
        if (!SunmiDevice.isSunmi()) return
        runCatching {
            InnerPrinterManager.getInstance().bindService(context.applicationContext, callback)
        }.onFailure { e ->
            Log.e(TAG, "Sunmi-Druckerdienst nicht verfügbar", e)
            _state.value = SunmiPrinterState.ERROR
        }
    }

    fun unbind() {
        runCatching {
            InnerPrinterManager.getInstance().unBindService(context.applicationContext, callback)
        }
        service = null
    }

    val isReady: Boolean
        get() = service != null && refreshState() == SunmiPrinterState.READY

    /** Aktualisiert den Status und gibt ihn zurück. */
    fun refreshState(): SunmiPrinterState {
        val s = service ?: return _state.value
        val code = runCatching { s.updatePrinterState() }.getOrDefault(505)
        _state.value = mapState(code)
        return _state.value
    }

    /** Zeichen pro Druckzeile — Grundlage des Bon-Zeilenumbruchs. */
    val charsPerLine: Int get() = SunmiDevice.charsPerLine(_paper.value)

    /**
     * Druckt den fertig formatierten Bon als Text über den internen Drucker.
     * QR-Codes werden nativ gedruckt (z. B. TSE-Prüfcode). Liefert
     * Fehler (z. B. Drucker nicht bereit) statt eines stillen Nicht-Drucks.
     */
    fun printReceipt(
        text: String,
        qrCode: String?,
        // QR-Code für den digitalen Beleg.
        eReceiptUrl: String? = null,
        // Bonkörper in größerer Schrift drucken.
        emphasize: Boolean = false,
        qrTitle: String = "TSE-Prüfcode",
    ): Result<Unit> = runCatching {
        val s = service ?: error("Sunmi-Drucker nicht verbunden")
        val st = refreshState()
        check(st == SunmiPrinterState.READY) { "Sunmi-Drucker nicht bereit: ${st.label}" }
        val wide = _paper.value == SunmiPaper.MM80

        fun emphasisOn() {
            s.setFontSize(36f, null); s.sendRAWData(byteArrayOf(), null)
        }
        fun emphasisOff() { s.setFontSize(FONT_NORMAL, null) }

        s.enterPrinterBuffer(true)
        s.printerInit(null)

        // ── Bonkörper (Zeilen bereits auf charsPerLine umgebrochen) ─────────
        s.setAlignment(ALIGN_LEFT, null)
        if (emphasize) emphasisOn() else emphasisOff()
        s.printText(text.trimEnd() + "\n", null)
        if (emphasize) s.sendRAWData(byteArrayOf(), null)
        s.setFontSize(FONT_NORMAL, null)

        qrCode?.takeIf { it.isNotBlank() }?.let {
            s.setAlignment(ALIGN_CENTER, null)
            if (qrTitle.isNotBlank()) s.printText(qrTitle + "\n", null)
            s.printQRCode(it, if (wide) 5 else 3, 0, null)
            s.lineWrap(1, null)
        }
        eReceiptUrl?.takeIf { it.isNotBlank() }?.let {
            s.setAlignment(ALIGN_CENTER, null)
            s.printText("Digitaler Beleg\n", null)
            s.printQRCode(it, if (wide) 7 else 5, 1, null)
            s.lineWrap(1, null)
        }
        s.lineWrap(4, null)

        // Schnitt nur, wo ein Schneider vorhanden ist; Fehler beim Schneiden werden ignoriert.
        if (SunmiDevice.hasCutter()) runCatching { s.cutPaper(null) }
        s.exitPrinterBuffer(true)
    }

    private fun mapState(code: Int): SunmiPrinterState = when (code) {
        505 -> SunmiPrinterState.NO_PRINTER
        1 -> SunmiPrinterState.READY
        2, 3 -> SunmiPrinterState.CONNECTING
        4 -> SunmiPrinterState.OUT_OF_PAPER
        5 -> SunmiPrinterState.OVERHEATED
        6 -> SunmiPrinterState.COVER_OPEN
        else -> SunmiPrinterState.ERROR
    }

    companion object {
        private const val TAG = "SunmiInnerPrinter"
        private const val ALIGN_LEFT = 0
        private const val ALIGN_CENTER = 1
        const val FONT_NORMAL = 24f
    }
}
