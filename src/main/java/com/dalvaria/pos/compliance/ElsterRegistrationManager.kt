package com.dalvaria.pos.compliance

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Mitteilung des elektronischen Aufzeichnungssystems nach § 146a Abs. 4 AO. Einen Versandweg zu
 * ELSTER gibt es nicht: der Manager stellt die Angaben aus den Betriebsdaten ([MerchantProfile])
 * und der TSE zusammen, die der Unternehmer in "Mein ELSTER" überträgt, und führt den Status;
 * die Bestätigung (Transferticket) wird von Hand erfasst.
 */
class ElsterRegistrationManager(private val tseSecurityService: TseSecurityService) {

    private val _registration = MutableStateFlow<ElsterCashRegisterRegistration?>(null)
    val registration: StateFlow<ElsterCashRegisterRegistration?> = _registration.asStateFlow()

    /** Ohne vorbereitete Meldung gilt DRAFT. */
    val complianceStatus: ElsterComplianceStatus
        get() = _registration.value?.status ?: ElsterComplianceStatus.DRAFT

    /**
     * Baut die Meldung neu auf. Vollständige Angaben → PENDING_SUBMISSION (Frist läuft), sonst DRAFT.
     */
    fun prepareNotification(
        type: ElsterNotificationType = ElsterNotificationType.COMMISSIONING,
        ownerName: String = "",
        taxOfficeName: String = "",
    ): ElsterCashRegisterRegistration {
        val tse = tseSecurityService.getTseStatus()
        val data = ElsterCashRegisterRegistration(
            notificationType = type,
            businessName = MerchantProfile.businessName,
            ownerName = ownerName,
            taxNumber = MerchantProfile.taxNumber,
            vatId = MerchantProfile.vatId,
            taxOfficeName = taxOfficeName,
            branchAddress = MerchantProfile.businessAddress,
            registerSerialNumber = MerchantProfile.cashRegisterSerial.ifBlank { tse.clientSerialNumber },
            tseType = tse.tseType,
            tseSerialNumber = tse.tseSerialNumber,
            bsiCertId = tse.bsiCertId,
        )
        val status = if (missingFields(data).isEmpty()) ElsterComplianceStatus.PENDING_SUBMISSION
            else ElsterComplianceStatus.DRAFT
        return data.copy(status = status).also { _registration.value = it }
    }

    /** Pflichtangaben der Meldung, die noch fehlen. */
    fun missingFields(r: ElsterCashRegisterRegistration): List<String> = buildList {
        if (r.businessName.isBlank()) add("Unternehmensname")
        if (r.taxNumber.isBlank()) add("Steuernummer")
        if (r.branchAddress.isBlank()) add("Anschrift der Betriebsstätte")
        if (r.registerSerialNumber.isBlank()) add("Seriennummer der Kasse")
        if (r.tseSerialNumber.isBlank()) add("Seriennummer der TSE")
        if (r.bsiCertId.isBlank()) add("BSI-Zertifizierungs-ID der TSE")
    }

    /** Erfasst die Bestätigung aus Mein ELSTER zur vorbereiteten Meldung. */
    fun confirmSubmission(transferTicket: String, submittedAt: Long = System.currentTimeMillis()): ElsterCashRegisterRegistration {
        val current = checkNotNull(_registration.value) { "Keine ELSTER-Meldung vorbereitet" }
        check(current.status != ElsterComplianceStatus.DRAFT) {
            "Meldung unvollständig: " + missingFields(current).joinToString()
        }
        require(transferTicket.isNotBlank()) { "Transferticket aus Mein ELSTER fehlt" }
        return current.copy(
            status = ElsterComplianceStatus.REPORTED_AND_VALIDATED,
            elsterTransferTicket = transferTicket.trim(),
            lastSubmittedAt = submittedAt,
        ).also { _registration.value = it }
    }
}
