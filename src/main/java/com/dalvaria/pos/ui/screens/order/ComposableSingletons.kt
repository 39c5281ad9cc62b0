/*
 * Holds fixed pieces of composable UI for the order-taking screen: icons, placeholder texts and
 * button bodies, each stored as an internal lambda value inside one object. Because the object is
 * a singleton, every value is created once, and the same lambda instance is handed out wherever it
 * is referenced. The plain `() -> Unit` values fit single-content slots such as icons or
 * placeholders. The `RowScope.() -> Unit` values lay out a button body from left to right, usually
 * as an icon, then a fixed-width spacer, then a bold label. None of them takes parameters or reads
 * state, so each one draws the same thing every time. Colours come only from the theme values
 * `tealPrimary` and `textSecondary` or from a literal `Color`.
 */
@file:Suppress("ktlint:standard:function-naming")

package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// Shared composable content blocks (icons, labels, button contents) of the order taking screen.
object `ComposableSingletons$OrderTakingScreenKt` {
    /**
     * The scan icon has a content description, so accessibility services announce it. The search
     * and add icons pass null and are treated as decorative.
     */
    internal val `lambda$_383633751`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.QrCodeScanner,
            contentDescription = "Scan",
            modifier = Modifier.size(18.dp),
            tint = tealPrimary
        )
    }

    /**
     * The text ends in a single ellipsis character written as a Unicode escape, not as three dots.
     */
    internal val `lambda$_58150068`: @Composable (() -> Unit) = {
        Text("Suchen \u2026", fontSize = 14.sp)
    }

    /**
     * Using the secondary text colour makes this search icon look muted next to the teal action
     * icons.
     */
    internal val `lambda$111101517`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = textSecondary
        )
    }

    /**
     * No tint is given here, so Material 3 `Icon` falls back to the current `LocalContentColor`.
     * The icon therefore takes the colour of whatever container hosts it.
     */
    internal val `lambda$_1295547578`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Löschen",
            modifier = Modifier.size(14.dp)
        )
    }

    /**
     * This value has no size modifier, unlike most icons here. It is drawn at the `Icon` default
     * size, which is 24dp in Material 3.
     */
    internal val `lambda$1867643304`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Kategorie anlegen",
            tint = tealPrimary
        )
    }

    /**
     * The `Box` wraps its content and has no modifier of its own. Centering only has a visible
     * effect when the caller's layout gives the box more room than the 16dp icon needs.
     */
    internal val `lambda$_964041800`: @Composable (() -> Unit) = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = tealPrimary
            )
        }
    }

    /**
     * This value runs with a `RowScope` receiver, so the icon, the 4dp spacer and the label sit
     * side by side. Turning soft wrap off and limiting the label to one line makes a narrow button
     * cut off "Bon senden" with an ellipsis rather than grow taller.
     */
    internal val `lambda$_207920526`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Print,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Bon senden",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * This body has the same layout as the print button, but its icon is 18dp instead of 16dp. The
     * spacer stays at 4dp.
     */
    internal val `lambda$_261582697`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.PointOfSale,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Zur Kasse",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Neither `maxLines` nor `overflow` is set on this label, so in a narrow row the text may wrap
     * onto several lines.
     */
    internal val `lambda$_528025313`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "+ Neue Kategorie",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The 6dp spacer gives a wider gap than the 4dp used in the print and checkout bodies.
     */
    internal val `lambda$1325645141`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.QrCodeScanner,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Tisch scannen",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * At 12sp this placeholder is smaller than the 14sp placeholder above. The example item names
     * show what kind of text is expected in the field.
     */
    internal val `lambda$2057085859`: @Composable (() -> Unit) = {
        Text(text = "Artikel suchen (z.B. Schnitzel, Aperol, Spargel)...", fontSize = 12.sp)
    }

    /**
     * This search icon is the 18dp version of the 16dp icon above, with the same muted tint.
     */
    internal val `lambda$_74579228`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = textSecondary
        )
    }

    /**
     * This clear icon is 16dp with a content description, and like the 14dp version it has no
     * tint.
     */
    internal val `lambda$_2006767075`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Löschen",
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * This value is the 18dp version of the centered add icon. It keeps the same `Box` wrapping
     * and teal tint.
     */
    internal val `lambda$_651095061`: @Composable (() -> Unit) = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = tealPrimary
            )
        }
    }

    /**
     * The remove icon uses a fixed `Color` literal instead of a theme colour, so it does not
     * follow theme changes. Its description lets screen readers name the action.
     */
    internal val `lambda$1468480959`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.RemoveCircleOutline,
            contentDescription = "Entfernen",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    /**
     * `softWrap` is left at its default here, but `maxLines = 1` still keeps the label on one
     * line. Text that does not fit ends in an ellipsis.
     */
    internal val `lambda$_253963863`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Print,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "An Küche (Bon)",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * The arrow is part of the label string, not a separate icon. It is therefore cut off first
     * when the ellipsis applies.
     */
    internal val `lambda$2087782158`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.PointOfSale,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Zur Kasse →",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * This is an unstyled `Text`, so it takes its font size from the surrounding text style.
     */
    internal val `lambda$1078838181`: @Composable (() -> Unit) = {
        Text("Kategoriename (z.B. Vorspeisen, Cocktails)")
    }

    /**
     * Being a `RowScope` body, this value fits a button's content slot. Only the confirm label is
     * bold, which sets it apart from the cancel label.
     */
    internal val `lambda$_1333470497`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Speichern", fontWeight = FontWeight.Bold)
    }

    internal val `lambda$876658657`: @Composable (RowScope.() -> Unit) = {
        Text("Abbrechen")
    }

    /**
     * The icon has no size or tint, so it uses the `Icon` default size and the content colour of
     * its container.
     */
    internal val `lambda$1108300449`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Schließen"
        )
    }

    /**
     * The content, size and literal tint are identical to the other remove icon, so the two render
     * the same.
     */
    internal val `lambda$_1372997851`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.RemoveCircleOutline,
            contentDescription = "Entfernen",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    /**
     * The bold weight matches the save label, so both confirming actions look alike.
     */
    internal val `lambda$1972132122`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Fertig", fontWeight = FontWeight.Bold)
    }
}
