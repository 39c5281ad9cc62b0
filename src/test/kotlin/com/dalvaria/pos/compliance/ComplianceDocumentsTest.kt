/*
 * Tests the two documents kept for the tax office. The ELSTER notification is filled from the
 * global MerchantProfile and from the status of a CloudTse that has been set up. It moves from an
 * unconfirmable draft to a pending notification, and then to a validated registration once a
 * transfer ticket is confirmed. The procedure documentation is rendered as fixed-width text from a
 * VerfahrensdokumentationData. MerchantProfile is shared state, so the tests must reset it after
 * each run.
 */
package com.dalvaria.pos.compliance

import android.app.Application
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Documents the owner keeps for the tax office: procedure documentation and the ELSTER notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComplianceDocumentsTest {
    /**
     * A fresh CloudTse for each test instance; its manager feeds ElsterRegistrationManager, and
     * close() releases it after each test.
     */
    private val tse = CloudTse()

    @After
    fun close() {
        tse.close()
        // MerchantProfile is a global object, so values set here would leak into later tests
        // unless cleared.
        MerchantProfile.businessName = ""; MerchantProfile.businessAddress = ""; MerchantProfile.taxNumber = ""
    }

    @Test
    fun elsterNotificationTakesBusinessAndTseDataAndRecordsTheConfirmation() = runBlocking {
        val elster = ElsterRegistrationManager(tse.manager)
        // No business data and no TSE yet: a draft that cannot be confirmed.
        val draft = elster.prepareNotification()
        assertEquals(ElsterComplianceStatus.DRAFT, draft.status)
        // missingFields returns labels in a fixed order: business name, tax number, address,
        // register serial, TSE serial.
        assertEquals(listOf("Unternehmensname", "Steuernummer", "Anschrift der Betriebsstätte", "Seriennummer der Kasse",
            "Seriennummer der TSE"), elster.missingFields(draft))
        // Confirming is refused while the current notification is only a draft.
        assertThrows(IllegalStateException::class.java) { elster.confirmSubmission("TT-1") }

        MerchantProfile.businessName = "Bistro Am Markt"
        MerchantProfile.businessAddress = "Marktplatz 1, 10115 Berlin"
        MerchantProfile.taxNumber = "12/345/67890"
        // setUp() must run before the second prepareNotification so the TSE serial, certificate id
        // and client serial exist to copy.
        val status = tse.setUp().getTseStatus()
        val due = elster.prepareNotification(ElsterNotificationType.COMMISSIONING, "Erika Muster", "Finanzamt Mitte")
        assertEquals(ElsterComplianceStatus.PENDING_SUBMISSION, due.status)
        // The register serial on the notification is the TSE status's clientSerialNumber, not a
        // separate setting.
        assertEquals(listOf(status.tseSerialNumber, status.bsiCertId, status.clientSerialNumber, "Bistro Am Markt"),
            listOf(due.tseSerialNumber, due.bsiCertId, due.registerSerialNumber, due.businessName))
        assertTrue(due.tseSerialNumber.isNotBlank() && due.registerSerialNumber.isNotBlank())
        // A complete but unconfirmed notification still counts as not compliant.
        assertEquals(false, elster.complianceStatus.isCompliant)

        // The ticket is stored trimmed of its surrounding spaces, as the next assertion shows.
        val done = elster.confirmSubmission(" TT-2025-0001 ", submittedAt = 1_700_000_000_000)
        assertEquals(ElsterComplianceStatus.REPORTED_AND_VALIDATED to "TT-2025-0001", done.status to done.elsterTransferTicket)
        assertTrue(elster.complianceStatus.isCompliant)
        // The confirmed notification is also published as the current value of the registration
        // state.
        assertEquals(done, elster.registration.value)
    }

    @Test
    fun procedureDocumentationIsBuiltFromTheSettings() {
        val m = VerfahrensdokumentationManager()
        m.updateDocData(VerfahrensdokumentationData(companyName = "Bistro Am Markt GmbH", streetAddress = "Marktplatz 1",
            zipCity = "10115 Berlin", managingDirector = "Erika Muster", taxNumber = "12/345/67890",
            posHardwareModel = "Sunmi T2", dataRetentionPeriodYears = 10, lastUpdated = 0))
        val text = m.generateFullDocumentationText()
        // The "Stand" line carries the current date as dd.MM.yyyy, so the expected value is
        // computed when the test runs.
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(Date())
        // The address line joins streetAddress and zipCity with a comma and a space.
        for (line in listOf("Stand: $today |", "- Unternehmen:      Bistro Am Markt GmbH", "- Anschrift:        Marktplatz 1, 10115 Berlin",
                "liegt bei der Geschäftsleitung (Erika Muster).", "- Steuernummer:     12/345/67890", "- Hardware:         Sunmi T2",
                "werden 10 Jahre unveränderbar")) {
            assertTrue("$line in\n$text", text.contains(line))
        }
        // The text opens with a rule of 80 "=" characters, then the title on the next line.
        assertTrue(text.startsWith("=".repeat(80) + "\nVERFAHRENSDOKUMENTATION"))
    }
}
