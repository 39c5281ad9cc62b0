package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.TseNotConfiguredException

internal fun BsiTr03153CloudTseManager.setAdminPin(adminPin: String, adminPuk: String?) {
    require(adminPin.length >= 6) { "Admin-PIN muss mindestens 6 Zeichen haben" }
    // Mit bekanntem vorherigem PUK wird der PIN direkt bei fiskaly geändert.
    if (adminPuk != null) {
        val tssId = secretStore.get("fiskaly.tss_id")
            ?: throw TseNotConfiguredException("Keine TSS konfiguriert")
        client.changeAdminPin(tssId, adminPuk, adminPin)
        // Stored only after changeAdminPin returns. If that call throws, neither the PUK nor the
        // PIN is stored.
        secretStore.put("fiskaly.admin_puk", adminPuk)
    }
    // Without a PUK, only the locally stored PIN is replaced.
    secretStore.put("fiskaly.admin_pin", adminPin)
}
