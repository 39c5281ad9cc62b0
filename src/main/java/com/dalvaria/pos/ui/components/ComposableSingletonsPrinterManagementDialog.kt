/*
 * Holds a fixed set of composable lambdas, each of which draws one German label with the Material3
 * Text composable. The labels cover a printer management dialog: confirming, adding and checking
 * printers, test printing, editing, setting a default, deleting, auto-assigning by station,
 * reprinting, saving and cancelling. Each lambda first tags its group with source information,
 * then checks the change flags it receives and either draws its text or tells the composer to keep
 * the earlier output. Trace markers wrap the drawing step only while a composition trace is
 * running. Most of the lambdas take a RowScope receiver and ignore it; two take only the composer
 * and flags.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.unit.TextUnitKt

import com.dalvaria.pos.ui.components.common.PanelsKt

/**
 * Each field is built once, when the object is first initialised, so every caller gets the same
 * lambda instance on every recomposition. Every lambda is created with its own integer key and
 * with the tracked flag false. None of them captures any state, so the label they draw never
 * changes between calls.
 */
internal object `ComposableSingletons$PrinterManagementDialogKt` {
    /**
     * Draws the confirmation label "OK". The RowScope receiver is unused, so only the composer and
     * the change flags affect what happens. The same key is passed to composableLambdaInstance and
     * to traceEventStart, which keeps the group and its trace event matched.
     */
    internal val `lambda$-1810418248`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -1810418248, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C52@2440L10:PrinterManagementDialog.kt#73rox1"
        )
        // The body is skipped only when the flag bits under mask 0x11 read exactly 16 and the
        // composer reports that it is skipping. Example: changed = 16 gives 16 and 0x11 = 16, so a
        // skipping composer jumps to the group end. Example: changed = 17 gives 17, which is not
        // 16, so the label is drawn again even if the composer is skipping.
        if ((changed and 0x11) != 16 || !composer.skipping) {
            // Trace start and end are each guarded by isTraceInProgress, so no trace calls are
            // made unless a trace is active. When a trace is active, the start here is paired with
            // the end after the Text call.
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                -1810418248,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$-1810418248.<anonymous> (PrinterManagementDialog.kt:52)"
            )
            // Draws the literal text and passes this lambda's composer through. Every other
            // positional slot gets zero, false or null, so no modifier, colour, size or line limit
            // is set by this call.
            TextKt.Text__4IGK_g(
                "OK",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            // Closes the trace event opened above. The check is the same as the one guarding the
            // start, so start and end are emitted together or not at all.
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            // In the skip branch nothing is drawn again. The composer moves past this group and
            // keeps the text it emitted last time.
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Drucker hinzufügen" (add printer). It follows the same skip and trace pattern as the
     * "OK" lambda, with its own key.
     */
    internal val `lambda$-331875755`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -331875755, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C65@3465L26:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                -331875755,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$-331875755.<anonymous> (PrinterManagementDialog.kt:65)"
            )
            TextKt.Text__4IGK_g(
                "Drucker hinzufügen",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Alle prüfen" (check all), with the same flag handling and plain text styling as the
     * labels above.
     */
    internal val `lambda$-1304604072`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -1304604072, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C66@3614L19:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                -1304604072,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$-1304604072.<anonymous> (PrinterManagementDialog.kt:66)"
            )
            TextKt.Text__4IGK_g(
                "Alle prüfen",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Testdruck" (test print) in a compact style. This is one of three labels here that set
     * their own font size and line limit instead of leaving both slots empty.
     */
    internal val `lambda$918680302`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        918680302, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C74@4528L49:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                918680302,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$918680302.<anonymous> (PrinterManagementDialog.kt:74)"
            )
            // By Text's parameter order, the fourth argument sets the font size to 14 sp and the
            // fourteenth sets the maximum number of lines to 1. The text therefore stays on one
            // row at a fixed size. The trailing integers differ from the plain labels' values
            // because more slots carry real values.
            TextKt.Text__4IGK_g(
                "Testdruck",
                null,
                0L,
                TextUnitKt.getSp(14), null, null, null, 0L, null, null,
                    0L, 0, false, 1, 0,
                    null, null, composer, 3078, 3072,
                    122870
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Prüfen" (check) with the same 14 sp, single-line setup as "Testdruck". The three
     * compact labels keep identical arguments apart from the text, so they render alike.
     */
    internal val `lambda$808816485`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        808816485, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C75@4770L46:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                808816485,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$808816485.<anonymous> (PrinterManagementDialog.kt:75)"
            )
            // Same argument layout as the test print label. Only the string and the key differ.
            TextKt.Text__4IGK_g(
                "Prüfen",
                null,
                0L,
                TextUnitKt.getSp(14), null, null, null, 0L, null, null,
                    0L, 0, false, 1, 0,
                    null, null, composer, 3078, 3072,
                    122870
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Ändern" (change), the third label using the 14 sp, one-line setup.
     */
    internal val `lambda$1030728166`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        1030728166, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C76@4974L46:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                1030728166,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$1030728166.<anonymous> (PrinterManagementDialog.kt:76)"
            )
            // Same layout again. If the size or line limit is changed here, the other two compact
            // labels also need changing, or the three will look different.
            TextKt.Text__4IGK_g(
                "Ändern",
                null,
                0L,
                TextUnitKt.getSp(14), null, null, null, 0L, null, null,
                    0L, 0, false, 1, 0,
                    null, null, composer, 3078, 3072,
                    122870
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Als Standard" (as default) as plain text with no size, colour or line limit.
     */
    internal val `lambda$-1082307189`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -1082307189, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C79@5260L20:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                -1082307189,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$-1082307189.<anonymous> (PrinterManagementDialog.kt:79)"
            )
            TextKt.Text__4IGK_g(
                "Als Standard",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Löschen" (delete). It is the only label here that sets a text colour.
     */
    internal val `lambda$155937392`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        155937392, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C80@5381L36:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                155937392,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$155937392.<anonymous> (PrinterManagementDialog.kt:80)"
            )
            // The third argument is Text's colour slot and gets the value from
            // PanelsKt.getDangerColor(). It is read each time the body runs, not when the object
            // is initialised. Its final flag word differs from the plain labels because the colour
            // slot carries a real value.
            TextKt.Text__4IGK_g(
                "Löschen",
                null,
                PanelsKt.getDangerColor(),
                0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 390, 0, 131066
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Nach Station automatisch zuordnen" (assign automatically by station) as plain text.
     * It has no line limit, so this longer label can wrap.
     */
    internal val `lambda$2024987627`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        2024987627, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C90@6033L41:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                2024987627,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$2024987627.<anonymous> (PrinterManagementDialog.kt:90)"
            )
            TextKt.Text__4IGK_g(
                "Nach Station automatisch zuordnen",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Nachdrucken" (reprint), with the same plain styling and skip handling as "OK".
     */
    internal val `lambda$1848908182`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        1848908182, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C112@7742L19:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                1848908182,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$1848908182.<anonymous> (PrinterManagementDialog.kt:112)"
            )
            TextKt.Text__4IGK_g(
                "Nachdrucken",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Unlike the lambdas above, this one takes only a composer and the change flags, with no
     * RowScope receiver. That is why it is typed as Function2 and uses a different skip mask.
     */
    internal val `lambda$728058617`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        728058617, false
    ) { it: Composer, changed: Int ->
        ComposerKt.sourceInformation(it, "C160@10219L25:PrinterManagementDialog.kt#73rox1")
        // With no receiver, the mask is 3 and the skip value is 2. Example: changed = 2 gives 2
        // and 3 = 2, so a skipping composer skips. Example: changed = 3 gives 3, so the text is
        // drawn.
        if ((changed and 3) != 2 || !it.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                728058617,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$728058617.<anonymous> (PrinterManagementDialog.kt:160)"
            )
            // Shows example wording for a name entry ("Name, for example kitchen") as plain text.
            // It uses the lambda's own composer parameter, here named it.
            TextKt.Text__4IGK_g(
                "Name, z. B. Küche",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, it, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            it.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * The second receiver-less lambda, with the same mask-3 skip rule as the name example above.
     */
    internal val `lambda$-1915117378`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -1915117378, false
    ) { it: Composer, changed: Int ->
        ComposerKt.sourceInformation(it, "C164@10694L43:PrinterManagementDialog.kt#73rox1")
        if ((changed and 3) != 2 || !it.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                -1915117378,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$-1915117378.<anonymous> (PrinterManagementDialog.kt:164)"
            )
            // Shows a label giving an example network address with a port after the colon. The
            // string is drawn as written and nothing parses or checks it.
            TextKt.Text__4IGK_g(
                "IP-Adresse, z. B. 192.168.1.50:9100",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, it, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            it.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Draws "Speichern" (save), returning to the RowScope form and its 0x11 skip check.
     */
    internal val `lambda$1551382398`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        1551382398, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C185@12274L17:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                1551382398,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$1551382398.<anonymous> (PrinterManagementDialog.kt:185)"
            )
            TextKt.Text__4IGK_g(
                "Speichern",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws "Abbrechen" (cancel), the last label in the object. It uses the same plain text call
     * and trace pairing as "Speichern".
     */
    internal val `lambda$999333455`: Function3<RowScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        999333455, false
    ) { _: RowScope, composer: Composer, changed: Int ->
        ComposerKt.sourceInformation(
            composer,
            "C187@12365L17:PrinterManagementDialog.kt#73rox1"
        )
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                999333455,
                changed,
                -1,
                "com.dalvaria.pos.ui.components.ComposableSingletons\$PrinterManagementDialogKt.lambda$999333455.<anonymous> (PrinterManagementDialog.kt:187)"
            )
            // Plain label call like "OK". Only the string and the key separate it from the save
            // label.
            TextKt.Text__4IGK_g(
                "Abbrechen",
                null, 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
