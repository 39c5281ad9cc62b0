/*
 * Keeps the current documentation data in a state flow and renders it into a fixed German
 * plain-text procedure document. Callers replace the whole data object through updateDocData,
 * which restamps the time, and observers collect docData. generateFullDocumentationText reads
 * whatever value is current when it is called, so the text reflects only updates made before it
 * runs. No call order is required, since the flow starts with a default-filled instance.
 */
package com.dalvaria.pos.compliance

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VerfahrensdokumentationManager {

    /**
     * Private mutable holder that only this class writes. Every stored value therefore passes
     * through updateDocData and carries a fresh timestamp, except the initial default instance,
     * whose lastUpdated is its creation time.
     */
    private val _docData = MutableStateFlow(VerfahrensdokumentationData())
    /**
     * Read-only view for collectors. StateFlow compares values with equals, so an update with the
     * same fields and the same millisecond timestamp as the current value emits nothing.
     */
    val docData: StateFlow<VerfahrensdokumentationData> = _docData.asStateFlow()

    /**
     * Replaces the whole record, with no per-field merge. Callers must pass every field they want
     * kept, for example a copy of docData.value with their changes applied.
     */
    fun updateDocData(newData: VerfahrensdokumentationData) {
        // Any lastUpdated the caller set is discarded and replaced by the current clock time. The
        // document's Stand line therefore shows when the data was saved, not when it was edited.
        _docData.value = newData.copy(lastUpdated = System.currentTimeMillis())
    }

    /**
     * Generates a complete, formatted text representation of the Verfahrensdokumentation
     * according to GoBD and KassenSichV standards (AO-Konformität).
     */
    fun generateFullDocumentationText(): String {
        // Takes one snapshot of the flow value, so all placeholders come from the same instance
        // even if updateDocData runs during rendering.
        val d = _docData.value
        // Creates a new formatter on each call, because SimpleDateFormat keeps mutable state and
        // is not safe to share between threads. The pattern gives a two-digit day and month and a
        // four-digit year separated by dots, in the device's default time zone.
        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale("de", "DE"))
        val dateStr = sdf.format(Date(d.lastUpdated))

        // Values are interpolated first, and trimIndent runs afterwards to remove the smallest
        // common indentation and the blank first and last lines. A field containing a line break
        // whose next line starts at column zero drops that minimum to zero, leaving the whole
        // document indented. Empty fields leave bare labels, so with the default empty address the
        // Anschrift line shows only a comma.
        return """
        ================================================================================
        VERFAHRENSDOKUMENTATION ZUR ORDNUNGSMÄßIGEN KASSENFÜHRUNG (GoBD & KassenSichV)
        Gemäß BMF-Schreiben vom 28.11.2019 (BStBl I S. 1269) und § 146, 146a AO
        Stand: $dateStr | ENTWURF – vom Unternehmer zu prüfen und zu ergänzen
        ================================================================================

        INHALTSVERZEICHNIS:
        1. ALLGEMEINE BETRIEBSBESCHREIBUNG & ORGANISATION
        2. ANWENDERDOKUMENTATION (BEDIENUNG & GESCHÄFTSVORFÄLLE)
        3. TECHNISCHE SYSTEMDOKUMENTATION (HARDWARE, OS & TSE)
        4. BETRIEBSDOKUMENTATION & INTERNES KONTROLLSYSTEM (IKS)
        5. DATENSICHERHEIT, UNVERÄNDERBARKEIT & DSFinV-K EXPORT

        --------------------------------------------------------------------------------
        1. ALLGEMEINE BETRIEBSBESCHREIBUNG & ORGANISATION
        --------------------------------------------------------------------------------
        1.1 Stammdaten des Unternehmens:
            - Unternehmen:      ${d.companyName}
            - Anschrift:        ${d.streetAddress}, ${d.zipCity}
            - Inhaber / GF:     ${d.managingDirector}
            - Steuernummer:     ${d.taxNumber}
            - USt-IdNr.:        ${d.vatId}

        1.2 Art der Betriebsstätte:
            Gastronomiebetrieb mit Tischbedienung, Thekenverkauf, Außer-Haus-Verkauf (Takeaway)
            und digitaler QR-Bestellung.

        1.3 Verantwortlichkeiten:
            Die Gesamtverantwortung für die ordnungsgemäße Kassenführung und GoBD-Konformität
            liegt bei der Geschäftsleitung (${d.managingDirector}).

        --------------------------------------------------------------------------------
        2. ANWENDERDOKUMENTATION (BEDIENUNG & GESCHÄFTSVORFÄLLE)
        --------------------------------------------------------------------------------
        2.1 Erfassung von Bestellungen & Artikeln:
            - Jeder Geschäftsvorfall wird unverzüglich und einzeln im System erfasst.
            - Artikel werden mit Namen, Einzelpreis und gültigem Steuersatz (19% In-Haus / Getränke,
              7% Außer-Haus-Speisen) verbucht.

        2.2 Bezahlvorgang & Belegausgabepflicht:
            - Bei jedem Kassiervorgang wird die TSE automatisch angestoßen.
            - Jeder Beleg enthält die Pflichtangaben gem. § 6 KassenSichV (inkl. TSE-Daten)
              sowie den von der TSE gelieferten QR-Code (DSFinV-K Anhang I).
            - Belegausgabe erfolgt wahlweise als 80mm Thermobon oder digitales eReceipt.

        2.3 Stornierungen & Korrekturen:
            - Stornierungen werden als eigene Geschäftsvorfälle erfasst und in der TSE abgesichert.
            - [Vom Unternehmer zu ergänzen: Berechtigungen für Stornos und Rabatte]

        2.4 Tagesabschluss (Z-Bon) & Kassensturz:
            - Am Ende jedes Geschäftstages wird ein Z-Abschluss durchgeführt.
            - Barbestände werden gezählt und gegen den Soll-Bestand der Kasse abgeglichen.

        --------------------------------------------------------------------------------
        3. TECHNISCHE SYSTEMDOKUMENTATION (HARDWARE, OS & TSE)
        --------------------------------------------------------------------------------
        3.1 Kassenhardware & Betriebssystem:
            - Hardware:         ${d.posHardwareModel}
            - Kassensoftware:   ${d.posSoftwareVersion}
            - Plattform:        Android
            - Datenbank:        SQLCipher-verschlüsselte lokale SQLite-Datenbank; Schlüssel im Android Keystore

        3.2 Technische Sicherheitseinrichtung (TSE):
            - Modell / Typ:     ${d.tseModelInfo}
            - BSI-Zertifikat:   ${d.bsiCertId}
            - Anbindung:        fiskaly SIGN DE API v2 (HTTPS), Signaturalgorithmus laut TSE-Export
            - Gültigkeit:       siehe BSI-Liste zertifizierter TSE (www.bsi.bund.de)

        --------------------------------------------------------------------------------
        4. BETRIEBSDOKUMENTATION & INTERNES KONTROLLSYSTEM (IKS)
        --------------------------------------------------------------------------------
        4.1 Berechtigungskonzept & Rollentrennung:
            - Servicekraft: Tischaufnahme, Bonierung, Bezahlung, Tischumbuchung.
            - Schichtleiter: Rabatte, Zwischenberichte (X-Bon).
            - Administrator/Inhaber: Artikelstammdaten, Z-Abschluss, DSFinV-K Export, ELSTER-Meldung.

        4.2 Internes Kontrollsystem (IKS):
            - Tägliche Überprüfung der Z-Bons auf Lückenlosigkeit.
            - Regelmäßige Kassensturzprüfungen zur Vermeidung von Kassendifferenzen.

        --------------------------------------------------------------------------------
        5. DATENSICHERHEIT, UNVERÄNDERBARKEIT & DSFinV-K EXPORT
        --------------------------------------------------------------------------------
        5.1 Manipulationsschutz & Ausfallkonzept:
            - Alle Buchungen werden in der TSE unumkehrbar signiert und protokolliert.
            - Bei TSE-Ausfall wird der Beleg mit "TSE ausgefallen" gekennzeichnet, die Transaktion
              lokal gespeichert und nach Wiederherstellung nachsigniert. Ausfälle sind zu dokumentieren
              (AEAO zu § 146a Nr. 7).

        5.2 Digitale Schnittstelle der Finanzverwaltung (DSFinV-K):
            - Export der Einzelaufzeichnungen, Stammdaten und Kassenabschlüsse als CSV mit index.xml.
            - Zusätzlich TAR-Export der TSE über die fiskaly-API.

        5.3 Aufbewahrungsfrist & Archivierung:
            - Sämtliche Kassendaten, TSE-Logs und Z-Berichte werden ${d.dataRetentionPeriodYears} Jahre unveränderbar
              und prüfbar aufbewahrt.
        ================================================================================
        """.trimIndent()
    }
}
