package com.dalvaria.pos.ui.screens.tables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.ui.theme.amberWarning
import com.dalvaria.pos.ui.theme.cyanSecondary
import com.dalvaria.pos.ui.theme.emeraldSuccess
import com.dalvaria.pos.ui.theme.redWarning
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// Shared composable lambdas without captured state, used by the tables screen.
object `ComposableSingletons$TablesScreenKt` {
    /**
     * The close icon has a content description because it carries no text label. Screen readers
     * announce "Schließen".
     */
    internal val `lambda$_736361898`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Schließen", modifier = Modifier.size(size = 14.dp), tint = textSecondary)
    }
    /**
     * The RowScope receiver means the content is laid out in a row, so several children sit side
     * by side.
     */
    internal val `lambda$_2073893710`: @Composable RowScope.() -> Unit = {
        Text(text = "Tische im Raum-Konfigurator anlegen")
    }
    internal val `lambda$_1473580133`: @Composable RowScope.() -> Unit = {
        Text(text = "Zurück zum Tischplan")
    }
    internal val `lambda$601609322`: @Composable () -> Unit = {
        Text(text = "2D Plan", fontSize = 11.sp)
    }
    internal val `lambda$304769555`: @Composable () -> Unit = {
        Text(text = "Kacheln", fontSize = 11.sp)
    }
    /**
     * The icon is decorative (null description) because the text beside it names the action. Icon
     * and text share one tint, so keep them in step when recoloring.
     */
    internal val `lambda$_719840614`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.SwapHoriz, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = amberWarning)
        Spacer(modifier = Modifier.width(width = 4.dp))
        Text(text = "Umsetzen", color = amberWarning, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$1169067912`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Print, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = cyanSecondary)
        Spacer(modifier = Modifier.width(width = 4.dp))
        Text(text = "Bon senden", color = cyanSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$481602965`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Restaurant, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = tealPrimary)
        Spacer(modifier = Modifier.width(width = 4.dp))
        Text(text = "Bestellaufnahme", color = tealPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$_756989737`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(size = 16.dp))
        Spacer(modifier = Modifier.width(width = 4.dp))
        Text(text = "Artikel buchen", fontSize = 12.sp)
    }
    /**
     * The storno icon has no text beside it, so its content description is the only label for this
     * action.
     */
    internal val `lambda$_1745995875`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.RemoveCircleOutline, contentDescription = "Storno", modifier = Modifier.size(size = 16.dp), tint = redWarning)
    }
    internal val `lambda$_1014544458`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.PointOfSale, contentDescription = null, modifier = Modifier.size(size = 20.dp))
        Spacer(modifier = Modifier.width(width = 8.dp))
        Text(text = "Zum Bezahlmodus (Kasse) →", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * "Abbrechen" appears in three separate lambdas. Changing one does not change the others.
     */
    internal val `lambda$_33107282`: @Composable RowScope.() -> Unit = {
        Text(text = "Abbrechen")
    }
    internal val `lambda$_356563663`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(size = 32.dp), tint = emeraldSuccess)
    }
    internal val `lambda$1520705232`: @Composable () -> Unit = {
        Text(text = "Bestellbon gedruckt", fontWeight = FontWeight.Bold)
    }
    internal val `lambda$388813412`: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
    /**
     * The title names the KassenSichV regulation. Change the wording only together with the storno
     * flow it labels.
     */
    internal val `lambda$236794065`: @Composable () -> Unit = {
        Text(text = "Position stornieren (BSI KassenSichV)")
    }
    internal val `lambda$_840479264`: @Composable () -> Unit = {
        Text(text = "Stornogrund")
    }
    internal val `lambda$_895097755`: @Composable RowScope.() -> Unit = {
        Text(text = "Storno bestätigen")
    }
    internal val `lambda$_127922890`: @Composable RowScope.() -> Unit = {
        Text(text = "Abbrechen")
    }
    /**
     * No size or tint is given, so this icon uses Icon's defaults, unlike the 14dp close icon.
     */
    internal val `lambda$171961211`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Schließen")
    }
    internal val `lambda$1153045420`: @Composable () -> Unit = {
        Text(text = "Artikel suchen (z.B. Schnitzel, Helles, Pizza)...")
    }
    /**
     * The search icon is decorative and has a null description. The field's placeholder text
     * carries the meaning.
     */
    internal val `lambda$_1194191443`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null)
    }
    /**
     * The clear icon has no text of its own, so "Löschen" is its accessible label.
     */
    internal val `lambda$_41006682`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Clear, contentDescription = "Löschen")
    }
    /**
     * The LazyItemScope receiver makes this an item inside a lazy list. fillMaxWidth with center
     * alignment centers the empty-result message across the full list width, not just the text
     * width.
     */
    internal val `lambda$_1388029258`: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(fraction = 1.0f).padding(all = 24.dp), contentAlignment = Alignment.Center) {
            Text(text = "Keine Artikel in dieser Kategorie gefunden.", color = textSecondary, fontSize = 13.sp)
        }
    }
    /**
     * The text comes before the chevron, so the arrow trails the label. The 2dp spacer is the only
     * gap between them.
     */
    internal val `lambda$184044207`: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(text = "Konfigurieren", color = tealPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(width = 2.dp))
            Icon(imageVector = Icons.Default.ChevronRight, contentDescription = null, modifier = Modifier.size(size = 12.dp), tint = tealPrimary)
        }
    }
    internal val `lambda$1383534752`: @Composable () -> Unit = {
    }
    internal val `lambda$_1159992319`: @Composable RowScope.() -> Unit = {
        Text(text = "Abbrechen")
    }
}
