package com.dalvaria.pos

import com.dalvaria.pos.license.LicenseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Collects license updates and, when the license allows work and no TSE
 * is configured or reported yet, sets up the TSE automatically
 */
class LicenseInfoCollector(
    private val app: DalvaRiaApp,
    private val scope: CoroutineScope
) : FlowCollector<LicenseInfo> {

    override suspend fun emit(value: LicenseInfo) {
        // Setup is skipped once a configuration is stored or a message is set, so later emissions
        // do not repeat it.
        if ((!value.state.canWork) ||
            (app.cloudTseManager.hasStoredConfiguration()) ||
            (app.autoTseMessage != null)
        ) return
        // Any exception from the setup is caught and dropped, so the flow keeps collecting.
        scope.runCatching {
            app.autoSetupTse()
        }
    }
}
