package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Each val is created once and reused, so passing it as slot content gives the same instance on
 * every recomposition. None of them read or hold state, so sharing them is fine.
 */
internal object `ComposableSingletons$InventoryScreenKt`
{
    // 获取静态的 lambda 实例
    // 编译器会自动把调用处替换成单例
    internal val `lambda$1579239498`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        androidx.compose.material3.Text(
            text = "Kategorien",
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }

    // This uses a larger icon (18dp) and gap (6dp) than the 16dp/4dp in the category button, so
    // the two buttons are not visually identical.
    internal val `lambda$1796478220`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        androidx.compose.material3.Text(
            text = "Neuer Artikel",
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$_520673040`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "Artikel suchen",
            fontSize = 14.sp
        )
    }

    internal val `lambda$1427057393`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = textSecondary
        )
    }

    internal val `lambda$596219963`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Bearbeiten",
            modifier = Modifier.size(18.dp),
            tint = textSecondary
        )
    }

    // This uses the same color literal as the remove and delete icons below, but with alpha set to
    // 0.7f so it looks softer in list rows.
    internal val `lambda$610415076`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Löschen",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFEF4444).copy(alpha = 0.7f)
        )
    }

    internal val `lambda$_10984583`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Schließen",
            tint = textSecondary
        )
    }

    internal val `lambda$_678734099`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "Artikelname (z.B. Wiener Schnitzel vom Kalb)")
    }

    internal val `lambda$_2102628636`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "Grundpreis (€)")
    }

    internal val `lambda$965537160`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "Beschreibung / Zutaten / Allergenhinweise"
        )
    }

    internal val `lambda$1979839226`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "Kategorie")
    }

    internal val `lambda$1129233329`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "Druckstation")
    }

    internal val `lambda$862183538`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "USt-Satz")
    }

    // This is the same icon as the one at 155, except it has a "Entfernen" description, so screen
    // readers announce it. The one at 155 is silent.
    internal val `lambda$_1820293917`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Entfernen",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    internal val `lambda$1989871300`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "z.B. 0.5l, Groß (350g), Maß...",
            fontSize = 12.sp
        )
    }

    internal val `lambda$_1235619525`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "+/- Preis (€)",
            fontSize = 12.sp
        )
    }

    internal val `lambda$_1219974533`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "Größe +",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // The null description makes accessibility services skip this icon. Add a description if it is
    // the only visible part of a button.
    internal val `lambda$730511773`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    internal val `lambda$_203267451`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "Titel (z.B. Garstufe)",
            fontSize = 12.sp
        )
    }

    internal val `lambda$866209020`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "Option (z.B. Medium, Pommes)",
            fontSize = 12.sp
        )
    }

    internal val `lambda$881854012`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "Option +",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$_743230589`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "Abbrechen")
    }

    internal val `lambda$_71036742`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "Artikel speichern",
            fontWeight = FontWeight.Bold
        )
    }

    // The delete icon here has no description, unlike the "Löschen" icon above, so any nearby text
    // must carry the meaning.
    internal val `lambda$_619642802`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    internal val `lambda$_558286679`: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = "Neue Kategorie...")
    }

    internal val `lambda$_270527392`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "Hinzufügen",
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$_1941303044`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "Fertig")
    }
}
