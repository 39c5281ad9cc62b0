/*
 * Holds fixed Compose content for the direct-sale checkout panel (button labels, icons, a hint and
 * a field label) as values of one object, so each use passes the same lambda instance.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Compose-Lambdas ohne Captures aus dem DirectSalePanel, einmalig als
 * Singleton angelegt.
 */
@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsDirectSalePanel {
    /**
     * The RowScope receiver fits row-based content slots, such as a Material3 Button's content.
     */
    val lambda1873245809: @Composable RowScope.() -> Unit = {
        Text("Abbrechen")
    }

    val lambdaNeg965959710: @Composable RowScope.() -> Unit = {
        Text("Übernehmen")
    }

    /**
     * The contentDescription is the text accessibility services read for this icon-only content.
     */
    val lambda30680742: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Backspace,
            contentDescription = "Letzte Ziffer löschen",
        )
    }

    val lambda824239083: @Composable RowScope.() -> Unit = {
        Text("Betrag gegeben")
    }

    val lambda549505860: @Composable RowScope.() -> Unit = {
        Text("Hinzufügen", fontSize = 16.sp)
    }

    /**
     * This has no RowScope receiver, so it fits plain composable slots; the example text suggests
     * a text-field hint.
     */
    val lambda1893133969: @Composable () -> Unit = {
        Text("z. B. Kuchen, Außer Haus")
    }

    /**
     * The tint comes from the theme value textSecondary rather than the Icon default.
     */
    val lambdaNeg189911613: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Position entfernen",
            tint = textSecondary,
        )
    }

    val lambda1895706423: @Composable RowScope.() -> Unit = {
        Text("Beleg drucken")
    }

    val lambdaNeg1550147653: @Composable RowScope.() -> Unit = {
        Text("Fertig")
    }

    /**
     * This shows the same text as lambdaNeg965959710 but at a fixed 16 sp, so the two are not
     * interchangeable.
     */
    val lambdaNeg873558483: @Composable RowScope.() -> Unit = {
        Text("Übernehmen", fontSize = (16).sp)
    }

    val lambdaNeg588978186: @Composable () -> Unit = {
        Text("Bezeichnung")
    }
}
