/*
 * Shows a full-screen list of staff taken from the session manager and lets a user with admin
 * rights add, edit and remove entries. The staff list and the active person are collected as
 * Compose state from the session, so the list redraws whenever the session emits after an add,
 * update or delete. Three local states tie the list to one shared add/edit dialog: a non-null
 * editTarget opens it in edit mode, showAddDialog opens it in add mode, and toast carries the last
 * success message back to the panel. The dialog writes through the session (addStaff, setPin,
 * updateStaff), then clears the flag that opened it.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.ui.components.common.FullScreenPanel
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.SelectField
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.Danger
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * The opt-in is needed because FlowRow, used for each person's buttons, is an experimental layout
 * API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StaffManagementDialog(onDismiss: () -> Unit) {
    val app = DalvaRiaApp.instance
    val session: SessionManager = app.sessionManager
    // collectAsState recomposes on each emission, so adds and deletes show up without any manual
    // refresh.
    val staff by session.staffList.collectAsState()
    val currentWaiter by session.currentWaiter.collectAsState()

    // Set by a person's edit button. While non-null, the dialog is open and edits this person.
    var editTarget by remember { mutableStateOf<WaiterUser?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    // Only ever replaced by another message here, so the last success text stays on screen while
    // the panel is open.
    var toast by remember { mutableStateOf<String?>(null) }

    FullScreenPanel(title = "Personal", onDismiss = onDismiss) {
        Text("Jede Person meldet sich an der Kasse mit ihrer eigenen PIN an. Ihr Name steht auf Bons und Belegen.",
            color = textSecondary, fontSize = 14.sp)
        // Returning early from the panel content skips the add button and the list, so there is
        // nothing that could open the dialog.
        if (!session.hasAdminRights()) {
            StatusMessage("Personal verwalten darf nur der Inhaber oder ein Schichtleiter.", isError = true)
            return@FullScreenPanel
        }
        toast?.let { StatusMessage(it, isSuccess = true) }
        Button(onClick = { showAddDialog = true }, modifier = Modifier.testTag("btn_add_staff")) {
            Text("  Person hinzufügen", fontWeight = FontWeight.Bold)
        }
        staff.forEach { w ->
            SectionCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.size(36.dp).background(Color(w.avatarColorHex), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // take(1) on an empty name yields an empty string, so the avatar stays
                        // blank instead of failing.
                        Text(w.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(w.name + if (w.id == currentWaiter.id) "  (aktiv)" else "",
                            color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        // Only whether a PIN is blank is shown, never its digits.
                        Text(w.role.title + if (w.pin.isBlank()) " · keine PIN" else " · PIN gesetzt",
                            color = textSecondary, fontSize = 13.sp)
                    }
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(onClick = { editTarget = w }) { Text("Bearbeiten") }
                    // The W-OWNER record and the person currently logged in get no remove button,
                    // so neither can be deleted from this screen.
                    if (w.id != "W-OWNER" && w.id != currentWaiter.id) {
                        // The toast appears only when deleteStaff returns true. A false result
                        // changes nothing visible.
                        TextButton(onClick = {
                            if (session.deleteStaff(w.id)) toast = "${w.name} wurde entfernt."
                        }) { Text("Entfernen", color = Danger) }
                    }
                }
            }
        }
    }

    // Add / Edit dialog
    if (showAddDialog || editTarget != null) {
        // A local snapshot used by the whole dialog. Null means add mode.
        val target = editTarget
        // Keyed on target, so the fields reset whenever the dialog switches person. For example,
        // editing A and then B starts with B's name, not A's edits.
        var name by remember(target) { mutableStateOf(target?.name ?: "") }
        var role by remember(target) { mutableStateOf(target?.role ?: UserRole.SERVICE_WAITER) }
        // The stored PIN is never prefilled. In edit mode an empty field means the PIN stays as it
        // is.
        var pin by remember(target) { mutableStateOf("") }
        var error by remember(target) { mutableStateOf<String?>(null) }

        AlertDialog(
            onDismissRequest = { showAddDialog = false; editTarget = null },
            confirmButton = {
                Button(onClick = {
                    if (target == null) {
                        // Validation for new entries is left to addStaff. On failure its message
                        // appears in the dialog, which stays open.
                        val result = session.addStaff(name, pin, role)
                        result.onSuccess {
                            toast = "${it.name} wurde angelegt."
                            showAddDialog = false
                        }.onFailure { error = it.message }
                    } else {
                        // The edit path checks the name here because the result of updateStaff is
                        // not used.
                        if (name.isBlank()) { error = "Bitte einen Namen eingeben."; return@Button }
                        if (pin.isNotEmpty()) {
                            // setPin runs before updateStaff, so a rejected PIN ends the click
                            // handler and leaves the name and role untouched.
                            session.setPin(target.id, pin).onFailure { error = it.message; return@Button }
                        }
                        session.updateStaff(target.id, name, role)
                        toast = "Änderungen gespeichert."
                        editTarget = null
                    }
                }, modifier = Modifier.testTag("btn_save_staff")) { Text("Speichern") }
            },
            dismissButton = {
                TextButton(onClick = { showAddDialog = false; editTarget = null }) { Text("Abbrechen") }
            },
            title = { Text(if (target == null) "Person hinzufügen" else "${target.name} ändern") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(value = name, onValueChange = { name = it },
                        modifier = Modifier.fillMaxWidth().testTag("input_staff_name"),
                        label = { Text("Name (so steht er auf Bons)") }, singleLine = true)
                    // The W-OWNER record gets no role selector, so its role keeps its loaded
                    // value. ADMIN is filtered out, so it can't be chosen here for anyone.
                    if (target?.id != "W-OWNER") {
                        SelectField("Rolle", UserRole.values().filter { it != UserRole.ADMIN },
                            role, { it.title }, { role = it })
                    }
                    // Input over six characters or containing a non-digit is dropped. "12a" and
                    // "1234567" leave pin unchanged, while "123" is accepted because no minimum
                    // length is checked in this field.
                    OutlinedTextField(value = pin, onValueChange = { if (it.length <= 6 && it.all(Char::isDigit)) pin = it },
                        modifier = Modifier.fillMaxWidth().testTag("input_staff_pin"),
                        label = { Text(if (target == null) "PIN (4–6 Ziffern)" else "Neue PIN (leer lassen = unverändert)") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true)
                    error?.let { StatusMessage(it, isError = true) }
                }
            }
        )
    }
}
