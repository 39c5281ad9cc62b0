/*
 * Builds a DSFinV-K export package in one call. generateExportPackage keeps only completed
 * payments in the chosen range and walks them in time order. For each payment it appends rows to
 * several StringBuilder tables (receipt header, VAT split, payments, TSE data, line items) and
 * adds to per-key and per-payment-type totals held in two maps. After the loop these totals become
 * the businesscases and payment tables. Together with master-data tables and the column
 * description from indexXml, they are returned in a DsfinvkExportResult with the collected
 * warnings. Money is carried as Long cents throughout; net splits gross into net and tax.
 */
package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * DSFinV-K-Export: erzeugt die CSV-Tabellen eines Kassenabschlusses samt
 * `index.xml`, die Spaltenstruktur, Trennzeichen und Datentypen im
 * GDPdU-Format beschreibt.
 *
 * Feldnamen GROSS, Dezimaltrennzeichen ",", Tausendertrennzeichen ".".
 * Datumsformate (Zeitzone Europe/Berlin):
 *  - Tag:  yyyy-MM-dd
 *  - Zeit: yyyy-MM-dd'T'HH:mm:ss
 *  Zeichensatz: UTF-8.
 */
class DsfinvkExporter {

    // ── Formatierung ───────────────────────────────────────────────
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY)
        .apply { timeZone = TimeZone.getTimeZone("Europe/Berlin") }
    /**
     * Both formatters are pinned to Europe/Berlin, so the timestamps do not depend on the device
     * zone. SimpleDateFormat keeps mutable state and is not thread-safe, so one exporter instance
     * should not serve concurrent export calls.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)
        .apply { timeZone = TimeZone.getTimeZone("Europe/Berlin") }

    /**
     * Null becomes an empty quoted field. Embedded quotes are doubled, for example a"b becomes
     * "a""b". CR and LF become spaces, so a text value can never end a record early, since every
     * record ends with CRLF.
     */
    @Suppress("SameParameterValue") private fun q(s: String?): String = "\"" + (s ?: "").replace("\"", "\"\"").replace("\r", " ").replace("\n", " ") + "\""
    /**
     * Formats cents through Cents.toApiString and swaps every '.' for ',', so amounts use the
     * comma decimal separator that index.xml declares.
     */
    private fun d(c: Long): String = Cents(c).toApiString().replace('.', ',')
    /**
     * Converts the Double amount to cents with Cents.of first, so Double amounts go through the
     * same formatting as Long cents.
     */
    private fun d(v: Double): String = d(Cents.of(v).value)

    /** Maskiert Text für die Ausgabe in index.xml. */
    private fun xml(s: String?): String = s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    // Umsatzsteuer-Schlüssel nach DSFinV-K:
    // 1 Regelsteuersatz, 2 ermäßigter Steuersatz, 3 10,70 %, 4 5,50 %, 5 nicht steuerbar
    private fun ustKey(r: FiskalyVatRate) = r.dsfinvkUstSchluessel
    /**
     * Overload for an item's TaxRate, used for line rows; the FiskalyVatRate overload serves the
     * keys of the allocation result.
     */
    private fun ustKey(t: TaxRate) = t.dsfinvkCode
    /**
     * Used only for the rows of vat.csv. Any key outside 1 to 4, such as 5, yields "0,00".
     */
    private fun ustRate(key: Int) = when (key) {
        1 -> "19,00"; 2 -> "7,00"; 3 -> "10,70"; 4 -> "5,50"; else -> "0,00"
    }

    /** Bar / Unbar für ZAHLART_TYP. */
    private fun zahlartTyp(m: PaymentMethod): String = if (m == PaymentMethod.CASH) "Bar" else "Unbar"

    // ── Export-Ergebnis ────────────────────────────────────────────
    fun generateExportPackage(
        orders: List<Order>,
        transactions: List<PaymentTransaction>,
        tseRecords: List<TseTransactionRecord>,
        exportRange: DsfinvkExportRange = DsfinvkExportRange.TODAY_CASH_INSPECTION,
        cashRegisterId: String = MerchantProfile.cashRegisterSerial,
        taxNumber: String = MerchantProfile.taxNumber,
        vatId: String = MerchantProfile.vatId,
        businessName: String = MerchantProfile.businessName,
        zNumber: Long = 1L,
        softwareVersion: String = "1.0",
        /** Bestell-Snapshot je Zahlungs-ID; hat Vorrang vor der Zuordnung über orderId. */
        orderSnapshotsByTxId: Map<String, Order> = emptyMap()
    ): DsfinvkExportResult {
        // Fehlende Pflichtwerte werden gesammelt und dem Aufrufer geliefert –
        // exportiert wird trotzdem.
        val configIssues = mutableListOf<String>()
        // These checks only add warnings; the export still runs with whatever values are present.
        // The tax check warns only when both the tax number and the VAT ID are blank.
        if (cashRegisterId.isBlank())  configIssues.add("Kassen-Seriennummer (Z_KASSE_ID) fehlt.")
        if (businessName.isBlank())    configIssues.add("Unternehmensname fehlt.")
        if (taxNumber.isBlank() && vatId.isBlank()) configIssues.add("Steuernummer bzw. USt-IdNr. fehlt.")
        // The instant is read once, so the creation stamp, the range end, Z_BUCHUNGSTAG and the
        // exportId all refer to the same moment.
        val now = System.currentTimeMillis()
        val zErstellung = iso.format(Date(now))
        // A blank serial is replaced here, so every row and the exportId carry the same
        // placeholder.
        val kasse = cashRegisterId.ifBlank { "UNBEKANNT" }
        // These three leading columns start every row in every table. Z_NR stays unquoted because
        // index.xml declares it numeric.
        val vorspalten = "${q(kasse)};${q(zErstellung)};$zNumber"

        // Nur abgeschlossene Zahlungen im gewählten Zeitraum, zeitlich sortiert.
        val exportedTransactions = transactions
            .filter { it.isCompleted && it.timestamp in DatevExporter.rangeStart(exportRange, now)..now }
            .sortedBy { it.timestamp }
        // If two orders share an id, associateBy keeps the last one; the same holds for TSE
        // records with equal signatures.
        val ordersById = orders.associateBy { it.id }
        val tseBySignature = tseRecords.associateBy { it.signatureValue }

        // Every header ends with CRLF. The column order of each header must match the matching
        // table() list in indexXml, or the description no longer fits the data.
        val bonkopf        = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;BON_NR;BON_TYP;BON_NAME;TERMINAL_ID;BON_STORNO;BON_START;BON_ENDE;BEDIENER_ID;BEDIENER_NAME;UMS_BRUTTO;KUNDE_NAME;KUNDE_ID;KUNDE_TYP;KUNDE_STRASSE;KUNDE_PLZ;KUNDE_ORT;KUNDE_LAND;KUNDE_USTID;BON_NOTIZ\r\n")
        val bonkopfUst     = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;UST_SCHLUESSEL;BON_BRUTTO;BON_NETTO;BON_UST\r\n")
        val zahlarten      = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;ZAHLART_TYP;ZAHLART_NAME;ZAHLWAEH_CODE;ZAHLWAEH_BETRAG;BASISWAEH_BETRAG\r\n")
        val tseTransaktionen = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;TSE_ID;TSE_TANR;TSE_TA_START;TSE_TA_ENDE;TSE_TA_VORGANGSART;TSE_TA_SIGZ;TSE_TA_SIG;TSE_TA_FEHLER;TSE_VORGANGSDATEN\r\n")
        val bonpos         = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;GUTSCHEIN_NR;ARTIKELTEXT;POS_TERMINAL_ID;GV_TYP;GV_NAME;INHAUS;P_STORNO;AGENTUR_ID;ART_NR;GTIN;WARENGR_ID;WARENGR;MENGE;FAKTOR;EINHEIT;STK_BR\r\n")
        val bonposUst      = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;UST_SCHLUESSEL;POS_BRUTTO;POS_NETTO;POS_UST\r\n")
        val finanzkennzahl = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;GV_TYP;GV_NAME;AGENTUR_ID;UST_SCHLUESSEL;Z_UMS_BRUTTO;Z_UMS_NETTO;Z_UST\r\n")
        val kennzahlZ      = StringBuilder("Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;ZAHLART_TYP;ZAHLART_NAME;Z_ZAHLART_BETRAG\r\n")

        // The key is (GV_TYP, VAT key); the value holds gross, net and tax in cents at indices 0,
        // 1 and 2. The linked map keeps the first-seen order for businesscases.csv.
        val finanzAgg = linkedMapOf<Pair<String, Int>, LongArray>()
        // Keyed by "Bar" or "Unbar". Each value is the gross total including tips for that type.
        val zartAgg   = linkedMapOf<String, Long>()

        // All in cents. sumUmsatz includes tips, which feed Z_SE_ZAHLUNGEN; the result subtracts
        // them again to get totalRevenue.
        var sumUmsatz        = 0L
        var sumTrinkgeld     = 0L
        var sumUst19         = 0L
        var sumUst7          = 0L

        // bonId is the 1-based position in the time-sorted list and fills BON_NR, while BON_ID is
        // always the payment id.
        exportedTransactions.forEachIndexed { idx, tx ->
            val bonId = (idx + 1)
            // takeIf drops the match when the payment's own signature is blank. A payment without
            // a signature can then never pick up a stored record whose signatureValue is also
            // blank.
            val tse = tseBySignature[tx.tseSignature]
                ?.takeIf { tx.tseSignature.isNotBlank() }

            // Ein Snapshot zur Zahlung hat Vorrang vor der Bestellung über orderId.
            val order = orderSnapshotsByTxId[tx.id] ?: ordersById[tx.orderId]
            // Each amount is converted to cents once. For example, 23.50 plus a 2.00 tip gives
            // umsatz 2350, trinkgeld 200 and brutto 2550.
            val umsatz   = Cents.of(tx.amount).value
            val trinkgeld = Cents.of(tx.tipAmount).value
            val brutto   = umsatz + trinkgeld
            sumUmsatz    += brutto
            sumTrinkgeld += trinkgeld

            // ── 1. transactions.csv – Bonkopf (BON_TYP „Beleg“) ─
            //   BON_START/BON_ENDE aus der TSE, sonst der Zahlungszeitpunkt.
            //   BON_NAME bleibt leer, BEDIENER stammt aus dem Zahlungsvorgang.
            bonkopf.append(
                (vorspalten + ";" + q(tx.id) + ";$bonId;${q("Beleg")};${q("")};${q(kasse)};0;" +
                        "${q(iso.format(Date(tse?.startTime?.takeIf { it > 0 } ?: tx.timestamp)))};${q(iso.format(Date(tse?.finishTime?.takeIf { it > 0 } ?: tx.timestamp)))};" +
                        "${q(tx.waiterId)};${q(tx.waiterName)};${d(brutto)}" +
                        // KUNDE_* (optional): leer
                        ";;;;;;;;;" + q("") + "\r\n")
            )

            // ── 2. transactions_vat.csv – Bonkopf_USt ─
            //   Eine Zeile je Umsatzsteuer-Schlüssel. Der Zahlbetrag wird anteilig auf die
            //   Steuersätze der Bestellung verteilt; ohne Bestellung gilt der Regelsatz.
            //   Trinkgeld wird unter Schlüssel 5 ausgewiesen.
            val rawRates = order?.let { FiscalReceiptBuilder.grossPerRate(it) }
                ?.filterValues { !it.isZero }
            // The order's gross per rate, with zero rates removed, is the basis for splitting only
            // this payment's umsatz, without the tip. The result is then rekeyed by the DSFinV-K
            // VAT key. A partial payment on an order is therefore spread in the order's rate
            // proportions.
            val ustPerKey: Map<Int, Long> = if (!rawRates.isNullOrEmpty()) {
                FiscalReceiptBuilder.allocate(Cents(umsatz), rawRates).entries
                    .associate { (rate, rateGross) -> ustKey(rate) to rateGross.value }
            } else {
                // A warning is added only when no order is found. An order whose rates are all
                // zero also falls back to key 1, but without a warning. The message shows the
                // first 8 characters of the payment id.
                if (order == null) configIssues += "Bon ${tx.id.take(8)}: Bestellung nicht mehr vorhanden – Aufteilung nach Steuersatz nicht möglich (Regelsatz angenommen)."
                mapOf(1 to umsatz)
            }
            // A copy is made so the tip under key 5 appears only in the VAT rows. ustPerKey, which
            // later feeds the "Umsatz" totals, stays tip-free. Example: {1=2000, 2=350} plus a 200
            // tip gives rows for keys 1, 2 and 5.
            val ustRows = ustPerKey.toMutableMap()
            if (trinkgeld > 0L) ustRows[5] = (ustRows[5] ?: 0L) + trinkgeld
            ustRows.forEach { (ustSchluessel, brutto2) ->
                val (netto, ust) = net(brutto2, ustSchluessel)
                bonkopfUst.append("$vorspalten;${q(tx.id)};$ustSchluessel;${d(brutto2)};${d(netto)};${d(ust)}\r\n")
                // Only keys 1 and 2 feed the vat19Sum and vat7Sum results; tax on any other key is
                // not summed here.
                if (ustSchluessel == 1) sumUst19 += ust
                if (ustSchluessel == 2) sumUst7 += ust
            }

            // ── 3. lines.csv – Bonpos ───────────────────────────
            var posZeile = 1
            // Item rows exist only when an order was found; without one the receipt has at most
            // the tip line.
            order?.let { ord ->
            val sub = ord.rawSubtotal
            // Item prices are scaled by the share of the subtotal this payment covers. Example:
            // amount 30 on subtotal 60 gives 0.5, so an item priced 12.00 gets 600 cents. A zero
            // subtotal gives ratio 0 and zero amounts for every line.
            val ratio = if (sub > 0.0) tx.amount / ord.rawSubtotal else 0.0
            for (item in ord.items) {
                // Positionen anteilig entsprechend des Zahlungsbetrags
                val posBrutto = if (item.isStorno) 0L else Cents.of(item.totalPrice * ratio).value
                // The line's key comes from the item's own tax rate, not from the receipt-level
                // allocation.
                val ustS    = ustKey(item.taxRate)
                // GV_TYP „Umsatz“; INHAUS = 1 bei Tischbestellung
                bonpos.append(
                    ("$vorspalten;${q(tx.id)};$posZeile;" +
                            "" /*GUTSCHEIN_NR optional*/ + ";${q(item.name)};" +
                            "${q(kasse)};${q("Umsatz")};" +
                            "" /*GV_NAME optional*/ + ";${if (ord.tableNumber > 0) 1 else 0};${if (item.isStorno) 1 else 0}" +
                            ";" + // AGENTUR_ID – nicht geführt
                            ";" + "" + // ART_NR – nicht geführt
                            ";" + "" + // GTIN – nicht geführt
                            ";;" + // WARENGR_ID/WARENGR – nicht geführt
                            // MENGE = Stückzahl (3 Dezimalstellen), FAKTOR = 1, EINHEIT = Stück
                            ";${item.quantity},000;1,000;${q("Stück")};" +
                            // STK_BR = Stückpreis brutto
                            "${d(item.unitPrice)}\r\n")
                )
                // Each line gets its own net and tax split, rounded per line.
                val (posNetto, posUst) = net(posBrutto, ustS)
                bonposUst.append("$vorspalten;${q(tx.id)};$posZeile;$ustS;${d(posBrutto)};${d(posNetto)};${d(posUst)}\r\n")
                // posZeile advances per item, so a following tip line takes the next number after
                // the last item.
                posZeile++
            }
            } ?: run { posZeile = 1 }  // keine Bestellung vorhanden

            // ── Finanzkennzahl + Zahlarten ───────────
            //   Umsatz je UST-Schlüssel (ohne Trinkgeld) wird über alle Bons aufsummiert.
            ustPerKey.forEach { (ustSchluessel, brutto2) ->
                val (netto, ust) = net(brutto2, ustSchluessel)
                // Only the tip-free per-key amounts are added under "Umsatz", summed over all
                // receipts.
                val key = "Umsatz" to ustSchluessel
                val agg = finanzAgg.getOrPut(key) { LongArray(3) }
                agg[0] += brutto2; agg[1] += netto; agg[2] += ust
            }
            // The tip becomes an extra line of type TrinkgeldAN under key 5. Its number is 1 when
            // the receipt has no order.
            if (trinkgeld > 0L) {
                bonpos.append("$vorspalten;${q(tx.id)};${posZeile};" +
                                // GUTSCHEIN_NR leer · ARTIKELTEXT „Trinkgeld“
                                ";" + q("Trinkgeld") + ";${q(kasse)};" +
                                // GV_TYP „TrinkgeldAN“ · GV_NAME leer
                                q("TrinkgeldAN") + ";;" +
                                // INHAUS 0 · P_STORNO 0
                                "0;0" +
                                ";;;;;" + // AGENTUR_ID bis WARENGR leer
                                // MENGE=1,000 · FAKTOR=1,000 · EINHEIT leer
                                ";1,000;1,000;;" +
                                "${d(trinkgeld)}" /* STK_BR = Trinkgeldbetrag */ +
                                "\r\n")
                // Net equals gross and tax is 0, because key 5 carries no tax.
                bonposUst.append("$vorspalten;${q(tx.id)};$posZeile;5;${d(trinkgeld)};${d(trinkgeld)};0,00\r\n")
                val aggTrinkgeld = finanzAgg.getOrPut("TrinkgeldAN" to 5) { LongArray(3) }
                // Only gross and net are raised for the tip total; its tax slot stays 0.
                aggTrinkgeld[0] += trinkgeld; aggTrinkgeld[1] += trinkgeld
            }
            // Currency and base amounts are both the full gross including the tip, since only EUR
            // is written.
            zahlarten.append("$vorspalten;${q(tx.id)};${q(zahlartTyp(tx.method))};${q(tx.method.label)};${q("EUR")};" +
                    "${d(brutto)};${d(brutto)}\r\n")
            val zartTyp = zahlartTyp(tx.method)
            // Adds to the payment-type totals that become payment.csv; "Bar" later supplies
            // barBetrag.
            zartAgg[zartTyp] = (zartAgg[zartTyp] ?: 0L) + brutto

            // ── 4. transactions_tse.csv – TSE-Transaktionen ───────────
            val vorspalten5 = vorspalten  // Alias für gleiches Schema
            // TSE_TA_FEHLER bleibt bei Erfolg leer.
            if (tse != null && tse.isOfflineBuffered.not()) {
                // A full TSE row is written only for a matched record that was not
                // offline-buffered. TSE_ID is fixed at 1, matching the single row written to
                // tse.csv.
                tseTransaktionen.append(
                    "$vorspalten5;${q(tx.id)};1;" +
                            "${tse.transactionNumber};${q(iso.format(Date(tse.startTime)))};" +
                            "${q(iso.format(Date(tse.finishTime)))};${q(tse.processType)};${tse.signatureCounter};" +
                            "${q(tse.signatureValue)};${q("")};${q(tse.processData)}\r\n"
                )
            } else {
                // Ohne gültige TSE-Signatur (fehlend oder offline gepuffert) wird nur der Fehlergrund eingetragen.
                tseTransaktionen.append(
                    "$vorspalten5;${q(tx.id)};1;;;;;;;${q(tse?.tseFailureReason ?: "TSE ausgefallen")};\r\n"
                )
            }
        }

        // Stammdaten der TSE für tse.csv: erster Datensatz mit Seriennummer
        val tseRec = tseRecords.firstOrNull { it.tseSerialNumber.isNotBlank() }

        // The master row of tse.csv comes from the first record with a serial number, not from a
        // record linked to the exported payments.
        if (tseRec == null) configIssues += "Keine TSE-Daten vorhanden (tse.csv leer)."

        // ── 5. businesscases.csv – Z_GV_Typ ──
        //   Umsatz je UST-Schlüssel sowie Trinkgeld (TrinkgeldAN) aggregiert.
        finanzAgg.forEach { (k, v) ->
            finanzkennzahl.append("$vorspalten;${q(k.first)};${q("")};0;${k.second};" +
                    "${d(v[0])};${d(v[1])};${d(v[2])}\r\n")
        }
        // ── 6. payment.csv – Z_Zahlart (Zahlarten) ────────
        zartAgg.forEach { (t, sum) ->
            kennzahlZ.append("$vorspalten;${q(t)};${q("")};${d(sum)}\r\n")
        }

        // ── 7. Barbetrag für cashpointclosing.csv und cash_per_currency.csv ─────
        val barBetrag = zartAgg["Bar"] ?: 0L

        // The linked map keeps the file order. Its keys are the same file names that indexXml
        // lists as table URLs. cashpointclosing.csv takes its name from the businessName
        // parameter, while the address still comes from MerchantProfile. Z_SE_BARZAHLUNGEN uses
        // the cash total including cash tips.
        val packagedFiles = linkedMapOf(
            "index.xml" to indexXml(),
            // ── 8. cashpointclosing.csv – Stamm_Abschluss ─
            //   Eine Zeile je Abschluss. TAXONOMIE_VERSION '2.4';
            //   Z_START_ID/Z_ENDE_ID = erster/letzter exportierter Vorgang.
            "cashpointclosing.csv" to (
                "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;Z_BUCHUNGSTAG;TAXONOMIE_VERSION;Z_START_ID;Z_ENDE_ID;" +
                "NAME;STRASSE;PLZ;ORT;LAND;STNR;USTID;Z_SE_ZAHLUNGEN;Z_SE_BARZAHLUNGEN\r\n" +
                    vorspalten + ";${q(day.format(Date(now)))};${q("2.4")};" +
                    q(exportedTransactions.firstOrNull()?.id ?: "") + ";" +
                    // Z_ENDE_ID = Vorgangs-ID des letzten Vorgangs
                    q(exportedTransactions.lastOrNull()?.id ?: "") + ";" +
                    q(businessName) + ";" + q(MerchantProfile.businessAddress) + ";${q("")};${q("")};" +
                    // LAND = ISO-3166 3-stellig; PLZ/ORT bleiben leer.
                    q("DEU") + ";" + q(taxNumber) + ";" + q(vatId) + ";" +
                    d(sumUmsatz) + ";" + d(barBetrag) + "\r\n"
            ),
            "cashregister.csv" to (
                "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;KASSE_BRAND;KASSE_MODELL;KASSE_SERIENNR;KASSE_SW_BRAND;" +
                    "KASSE_SW_VERSION;KASSE_BASISWAEH_CODE;KEINE_UST_ZUORDNUNG\r\n" +
                    vorspalten + ";${q("DalvaRia")};${q("DalvaRia POS (Android)")};${q(kasse)};${q("DalvaRia POS")};" +
                    "${q(softwareVersion)};${q("EUR")};0\r\n"
            ),
            // ── vat.csv – Stamm_USt: Schlüssel 1, 2 und 5 ─
            "vat.csv" to (
            "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;UST_SCHLUESSEL;UST_SATZ;UST_BESCHR\r\n" +
                vorspalten + ";1;${ustRate(1)};${q("Regelsteuersatz")}\r\n" +
                vorspalten + ";2;${ustRate(2)};${q("Ermäßigter Steuersatz")}\r\n" +
                vorspalten + ";5;${ustRate(5)};${q("Nicht steuerbar")}\r\n"
            ),
            // ── tse.csv – Stamm_TSE: ein Datensatz, leer ohne TSE-Daten ───
            "tse.csv" to (
            "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;TSE_ID;TSE_SERIAL;TSE_SIG_ALGO;TSE_ZEITFORMAT;" +
                        "TSE_PD_ENCODING;TSE_PUBLIC_KEY;TSE_ZERTIFIKAT_I;TSE_ZERTIFIKAT_II\r\n" +
                        (tseRec?.let { t ->
                            vorspalten + ";1;${q(t.tseSerialNumber)};${q(t.signatureAlgorithm)};" +
                                    "${q(t.timestampFormat)};${q("UTF-8")};" +
                                    "${q(t.publicKey)};${q("")};${q("")}\r\n"
            } ?: "")
            ),
            "transactions.csv" to bonkopf.toString(),
            "transactions_vat.csv" to bonkopfUst.toString(),
            "datapayment.csv" to zahlarten.toString(),
            "transactions_tse.csv" to tseTransaktionen.toString(),
            "lines.csv" to bonpos.toString(),
            "lines_vat.csv" to bonposUst.toString(),
            "businesscases.csv" to finanzkennzahl.toString(),
            "payment.csv" to kennzahlZ.toString(),
            // ── cash_per_currency.csv – Z_Waehrungen (Barzahlungen pro Währung) ─
            //   Vorspalten + ZAHLART_WAEH + ZAHLART_BETRAG_WAEH
            "cash_per_currency.csv" to (
            "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;ZAHLART_WAEH;ZAHLART_BETRAG_WAEH\r\n" +
                vorspalten + ";${q("EUR")};${d(barBetrag)}\r\n"
            )
        )

        // totalRevenue excludes tips: with 2550 gross and a 200 tip it is 2350 cents, so 23.5. The
        // euro values are plain divisions by 100. distinct removes duplicate warnings.
        return DsfinvkExportResult(
            exportId      = "DSFINVK-$kasse-$zNumber-${day.format(Date(now))}",
            timestamp     = now,
            dateRange     = exportRange.label,
            totalRevenue  = Cents(sumUmsatz - sumTrinkgeld).value / 100.0,
            totalTransactions = exportedTransactions.size,
            vat19Sum      = sumUst19 / 100.0,
            vat7Sum       = sumUst7 / 100.0,
            tipSum        = sumTrinkgeld / 100.0,
            filesGenerated = packagedFiles,
            warnings      = configIssues.distinct()
        )
    }

    /** Trennt Brutto-Betrag in Netto und Steuer nach UST-Schlüssel (exakt: Summe = Bon). */
    private fun net(brutto: Long, ustSchluessel: Int): Pair<Long, Long> {
        // Only keys 1 and 2 have a rate here. Every other key, including 3, 4 and 5, returns the
        // full amount as net and zero tax.
        val p = when (ustSchluessel) { 1 -> 19L; 2 -> 7L; else -> 0L }
        if (p == 0L) return brutto to 0L
        // Net is rounded, and tax is taken as the remainder, so net plus tax always equals the
        // gross. Example: 1190 at key 1 gives 1190*100/119 = 1000 net and 190 tax. Example: 1000
        // at key 2 gives 934.58, rounded to 935 net and 65 tax.
        val netto = Math.round(brutto.toDouble() * 100.0 / (100 + p))
        return netto to (brutto - netto)
    }

    // ── index.xml (generische Tabellenbeschreibung) ───────────────
    private fun indexXml(): String {
        // Type code "I" maps to plain numeric, "N" to two decimals, "N3" to three decimals, and
        // any other code to alphanumeric. The column list passed in must follow the CSV header
        // order exactly.
        fun table(url: String, name: String, cols: List<Pair<String, String>>): String {
            val colsXml = cols.joinToString("\n") { (n, t) ->
                val typXml = when (t) {
                    "I"  -> "<Numeric/>"
                    "N"  -> "<Numeric><Accuracy>2</Accuracy></Numeric>"
                    "N3" -> "<Numeric><Accuracy>3</Accuracy></Numeric>"
                    else -> "<AlphaNumeric/>" // A
                }
                "        <VariableColumn><Name>$n</Name>$typXml</VariableColumn>"
            }
            // The declared delimiters must match how the CSV rows are built: ';' between columns,
            // CRLF (&#13;&#10;) between records, '"' around text, ',' as decimal separator.
            return "    <Table>\n" +
                    "      <URL>$url</URL>\n" +
                    "      <Name>$name</Name>\n" +
                    "      <DecimalSymbol>,</DecimalSymbol>\n" +
                    "      <DigitGroupingSymbol>.</DigitGroupingSymbol>\n" +
                    "      <VariableLength>\n" +
                    "        <ColumnDelimiter>;</ColumnDelimiter>\n" +
                    "        <RecordDelimiter>&#13;&#10;</RecordDelimiter>\n" +
                    "        <TextEncapsulator>\"</TextEncapsulator>\n" +
                    colsXml + "\n" +
                    "      </VariableLength>\n" +
                    "    </Table>"
        }

        // These shared leading columns mirror vorspalten and are prepended to every table
        // description.
        val v0 = listOf("Z_KASSE_ID" to "A", "Z_ERSTELLUNG" to "A", "Z_NR" to "I")

        // The supplier name and address come from MerchantProfile, not from the businessName
        // parameter. They pass through xml(), which escapes '&' first so the entities added for
        // '<' and '>' are not escaped again.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE DataSet SYSTEM \"gdpdu-01-09-2004.dtd\">\n" +
                "<DataSet>\n" +
                "  <Version>1.0</Version>\n" +
                "  <DataSupplier>\n" +
                "    <Name>${xml(MerchantProfile.businessName)}</Name>\n" +
                "    <Location>${xml(MerchantProfile.businessAddress)}</Location>\n" +
                "    <Comment>DSFinV-K Export DalvaRia POS</Comment>\n" +
                "  </DataSupplier>\n" +
                "  <Media>\n" +
                "    <Name>DSFinV-K</Name>\n" +
                table("transactions.csv", "Bonkopf", v0 + listOf(
                        "BON_ID" to "A", "BON_NR" to "I", "BON_TYP" to "A",
                        "BON_NAME" to "A", "TERMINAL_ID" to "A", "BON_STORNO" to "A",
                        "BON_START" to "A", "BON_ENDE" to "A", "BEDIENER_ID" to "A", "BEDIENER_NAME" to "A",
                        "UMS_BRUTTO" to "N", "KUNDE_NAME" to "A", "KUNDE_ID" to "A", "KUNDE_TYP" to "A",
                        "KUNDE_STRASSE" to "A", "KUNDE_PLZ" to "A", "KUNDE_ORT" to "A", "KUNDE_LAND" to "A",
                        "KUNDE_USTID" to "A", "BON_NOTIZ" to "A")) + "\n" +
                table("transactions_vat.csv", "Bonkopf_USt", v0 + listOf(
                        "BON_ID" to "A", "UST_SCHLUESSEL" to "I", "BON_BRUTTO" to "N",
                        "BON_NETTO" to "N", "BON_UST" to "N")) + "\n" +
                table("datapayment.csv", "Bonkopf_Zahlarten", v0 + listOf(
                        "BON_ID" to "A", "ZAHLART_TYP" to "A", "ZAHLART_NAME" to "A",
                        "ZAHLWAEH_CODE" to "A", "ZAHLWAEH_BETRAG" to "N", "BASISWAEH_BETRAG" to "N")) + "\n" +
                table("transactions_tse.csv", "TSE_Transaktionen", v0 + listOf(
                        "BON_ID" to "A",
                        "TSE_ID" to "I", "TSE_TANR" to "I", "TSE_TA_START" to "A", "TSE_TA_ENDE" to "A",
                        "TSE_TA_VORGANGSART" to "A", "TSE_TA_SIGZ" to "I", "TSE_TA_SIG" to "A",
                        "TSE_TA_FEHLER" to "A", "TSE_VORGANGSDATEN" to "A")) + "\n" +
                table("lines.csv", "Bonpos", v0 + listOf(
                        "BON_ID" to "A", "POS_ZEILE" to "A", "GUTSCHEIN_NR" to "A",
                        "ARTIKELTEXT" to "A", "POS_TERMINAL_ID" to "A", "GV_TYP" to "A", "GV_NAME" to "A",
                        "INHAUS" to "I", "P_STORNO" to "A", "AGENTUR_ID" to "I",
                        "ART_NR" to "A", "GTIN" to "A", "WARENGR_ID" to "A", "WARENGR" to "A",
                        // Mengenfelder mit drei Nachkommastellen
                        "MENGE" to "N3", "FAKTOR" to "N3", "EINHEIT" to "A", "STK_BR" to "N")) + "\n" +
                table("lines_vat.csv", "Bonpos_USt", v0 + listOf(
                        "BON_ID" to "A", "POS_ZEILE" to "A", "UST_SCHLUESSEL" to "I",
                        "POS_BRUTTO" to "N", "POS_NETTO" to "N", "POS_UST" to "N")) + "\n" +
                table("cashpointclosing.csv", "Stamm_Abschluss", v0 + listOf(
                        "Z_BUCHUNGSTAG" to "A", "TAXONOMIE_VERSION" to "A", "Z_START_ID" to "A", "Z_ENDE_ID" to "A",
                        "NAME" to "A", "STRASSE" to "A", "PLZ" to "A", "ORT" to "A", "LAND" to "A",
                        "STNR" to "A", "USTID" to "A", "Z_SE_ZAHLUNGEN" to "N", "Z_SE_BARZAHLUNGEN" to "N")) + "\n" +
                table("cashregister.csv", "Stamm_Kassen", v0 + listOf(
                        "KASSE_BRAND" to "A", "KASSE_MODELL" to "A", "KASSE_SERIENNR" to "A",
                        "KASSE_SW_BRAND" to "A", "KASSE_SW_VERSION" to "A",
                        "KASSE_BASISWAEH_CODE" to "A", "KEINE_UST_ZUORDNUNG" to "A")) + "\n" +
                table("vat.csv", "Stamm_USt", v0 + listOf(
                        "UST_SCHLUESSEL" to "I", "UST_SATZ" to "N", "UST_BESCHR" to "A")) + "\n" +
                table("tse.csv", "Stamm_TSE", v0 + listOf(
                        "TSE_ID" to "I", "TSE_SERIAL" to "A", "TSE_SIG_ALGO" to "A",
                        "TSE_ZEITFORMAT" to "A", "TSE_PD_ENCODING" to "A", "TSE_PUBLIC_KEY" to "A",
                        "TSE_ZERTIFIKAT_I" to "A", "TSE_ZERTIFIKAT_II" to "A")) + "\n" +
                table("businesscases.csv", "Z_GV_Typ", v0 + listOf(
                        "GV_TYP" to "A", "GV_NAME" to "A", "AGENTUR_ID" to "I", "UST_SCHLUESSEL" to "I",
                        "Z_UMS_BRUTTO" to "N", "Z_UMS_NETTO" to "N", "Z_UST" to "N")) + "\n" +
                table("payment.csv", "Z_Zahlart", v0 + listOf(
                        "ZAHLART_TYP" to "A", "ZAHLART_NAME" to "A", "Z_ZAHLART_BETRAG" to "N")) + "\n" +
                table("cash_per_currency.csv", "Z_Waehrungen", v0 + listOf(
                        "ZAHLART_WAEH" to "A", "ZAHLART_BETRAG_WAEH" to "N")) + "\n" +
                "  </Media>\n" +
                "</DataSet>\n"
    }

}
