package com.dalvaria.pos.compliance

import android.app.Application
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Documents the owner keeps for the tax office: procedure documentation and the ELSTER notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComplianceDocumentsTest {
    @Test
    fun procedureDocumentationIsBuiltFromTheSettings() {
        val m = VerfahrensdokumentationManager()
        m.updateDocData(VerfahrensdokumentationData(companyName = "Bistro Am Markt GmbH", streetAddress = "Marktplatz 1",
            zipCity = "10115 Berlin", managingDirector = "Erika Muster", taxNumber = "12/345/67890",
            posHardwareModel = "Sunmi T2", dataRetentionPeriodYears = 10, lastUpdated = 0))
        val text = m.generateFullDocumentationText()
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(Date())
        for (line in listOf("Stand: $today |", "- Unternehmen:      Bistro Am Markt GmbH", "- Anschrift:        Marktplatz 1, 10115 Berlin",
                "liegt bei der Geschäftsleitung (Erika Muster).", "- Steuernummer:     12/345/67890", "- Hardware:         Sunmi T2",
                "werden 10 Jahre unveränderbar")) {
            assertTrue("$line in\n$text", text.contains(line))
        }
        assertTrue(text.startsWith("=".repeat(80) + "\nVERFAHRENSDOKUMENTATION"))
    }
}
