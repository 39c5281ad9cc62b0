package com.dalvaria.pos.compliance.smaers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State-Controller, der die Lifecycle-Transitionen des TLS-Diagnosetests
 * als StateFlow bereitstellt.
 */
public class SmaersSecurityApplication(
    public val tlsConfig: SmaersTlsConfiguration = SmaersTlsConfiguration()
) {
    /**
     * Private, so only testTlsConnection changes the state; callers get the read-only view below.
     */
    private val _smaersState = MutableStateFlow(SmaersLifecycleState.UNINITIALIZED)
    public val smaersState: StateFlow<SmaersLifecycleState> = _smaersState.asStateFlow()

    /**
     * Startet den TLS-Testlauf und setzt die Zustandsänderungen transparent um.
     */
    public suspend fun testTlsConnection(): TlsHandshakeDiagnosticResult {
        // Set before the suspending call so collectors see the running test; if it throws, the
        // state stays here.
        _smaersState.value = SmaersLifecycleState.INITIALIZING_TLS
        
        val result = tlsConfig.performTlsHandshakeTest()
        
        _smaersState.value = if (result.isSuccess) {
            SmaersLifecycleState.CONNECTED_TLS
        } else {
            SmaersLifecycleState.OFFLINE_BUFFERED
        }
        
        return result
    }
}
