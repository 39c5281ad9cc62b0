package com.dalvaria.pos.ui.screens.license

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.license.LicenseState
import com.dalvaria.pos.ui.theme.AmberContainer
import com.dalvaria.pos.ui.theme.OnAmberContainer
import com.dalvaria.pos.ui.theme.errorRed

/**
 * Line under the top bar while the licence needs attention: a state other than active (red when
 * the till cannot work, then only receipts and exports are open), an available update, or the
 * service account (isGuest), which works without a licence. The action opens the licence panel.
 * Nothing is shown for an active licence without an update.
 */
@Composable
fun LicenseBanner(info: LicenseInfo, isGuest: Boolean, onAction: () -> Unit) {
    val text = when {
        isGuest -> "Service-Zugang · Lizenz: ${info.state.label}"
        info.state != LicenseState.ACTIVE -> {
            val reason = info.message ?: "Lizenz: ${info.state.label}."
            if (info.state.canWork) reason else "$reason Nur Belege und Exporte sind verfügbar."
        }
        info.update != null -> "Update verfügbar: Version ${info.update.versionName}"
        else -> return
    }
    val blocked = !isGuest && !info.state.canWork
    Surface(
        color = if (blocked) errorRed else AmberContainer,
        modifier = Modifier.fillMaxWidth().testTag("license_banner"),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 8.dp, top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val color = if (blocked) androidx.compose.ui.graphics.Color.White else OnAmberContainer
            Text(text, color = color, fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
            TextButton(onClick = onAction, modifier = Modifier.testTag("btn_license_banner")) {
                Text("Lizenz", color = color, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
