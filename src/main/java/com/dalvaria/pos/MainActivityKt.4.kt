package com.dalvaria.pos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.textSecondary

private fun readMoreFlag(s: MutableState<Boolean>) = s.value
/**
 * Every open and close of the more dialog goes through this one setter.
 */
private fun writeMoreFlag(s: MutableState<Boolean>, v: Boolean) { s.value = v }

/**
 * Entries that open a full screen go through navigate; the select helpers below open a MoreDialog
 * instead.
 */
fun navigateToInventory(navigate: (PosScreen) -> Unit) = navigate(PosScreen.Inventory)
fun navigateToRoomConfig(navigate: (PosScreen) -> Unit) = navigate(PosScreen.RoomConfig)
fun navigateToStatistics(navigate: (PosScreen) -> Unit) = navigate(PosScreen.Statistics)
fun selectPrinters(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.PRINTERS)
fun selectMode(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.MODE)
fun selectLicense(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.LICENSE)
fun selectStaff(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.STAFF)
fun selectBusiness(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.BUSINESS)
fun selectTse(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.TSE)
fun navigateToDataSafety(navigate: (PosScreen) -> Unit) = navigate(PosScreen.DataSafety)
fun selectPassword(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.PASSWORD)
fun openMoreDialog(s: MutableState<Boolean>) = writeMoreFlag(s, true)
fun closeMoreDialog(s: MutableState<Boolean>) = writeMoreFlag(s, false)

/**
 * With items on the current receipt, warns that it will be discarded; otherwise notes that open
 * tables stay saved.
 */
@Composable fun ConfirmText(hasItems: Boolean) =
    Text(if (hasItems) "Der aktuelle Bon wird verworfen." else "Offene Tische bleiben gespeichert.")

@Composable fun LogoutButton(authManager: AccountAuthManager, showDialog: MutableState<Boolean>) {
    // Clears the dialog flag before calling logout, so the dialog is closed even if logout throws.
    Button(onClick = { writeMoreFlag(showDialog, false); authManager.logout() }) {
        Text("Logout", fontWeight = FontWeight.SemiBold)
    }
}

@Composable fun CloseButton(showDialog: MutableState<Boolean>) {
    // Only closes the dialog and triggers no other action.
    TextButton(onClick = { writeMoreFlag(showDialog, false) }) { Text("Zurück") }
}

@Composable
private fun MoreGroup(title: String) {
    Text(
        title,
        color = textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp)
    )
}

@Composable
private fun MoreEntry(icon: ImageVector, label: String, description: String, testTag: String, onClick: () -> Unit) {
    // The whole full-width surface is the click target, and the test tag lets UI tests find each
    // entry.
    Surface(
        color = lightSurface,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).testTag(testTag)
    ) { MoreEntryContent(icon, label, description) }
}
