package com.dalvaria.pos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// Users without a PIN are switched to directly; for all others the PIN input is shown.
private fun onUserClick(
    user: WaiterUser,
    onDone: () -> Unit,
    manager: SessionManager,
    current: State<WaiterUser>,
    error: MutableState<String?>,
    selectedUser: MutableState<WaiterUser?>,
    pin: MutableState<String>
) {
    // Picking the user who is already active just closes the dialog, with no PIN prompt and no
    // switch.
    if (user.id == current.value.id) {
        onDone()
        return
    }
    if (user.pin.isBlank()) {
        // A false result keeps the dialog open and shows the message instead of closing.
        if (manager.switchUser(user, null)) {
            onDone()
        } else {
            error.value = "${user.name} hat noch keine PIN."
        }
        return
    }
    // Resetting the PIN and error here stops input or a message from an earlier user carrying over
    // to the new one.
    selectedUser.value = user
    pin.value = ""
    error.value = null
}

@Composable
private fun UserItem(user: WaiterUser) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(30.dp).background(Color(user.avatarColorHex), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(user.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(user.name, color = textPrimary, fontWeight = FontWeight.SemiBold)
            Text(user.role.title, color = textSecondary, fontSize = 12.sp)
        }
    }
}

private fun onPinInput(pin: MutableState<String>, v: String) {
    // Rejected input keeps the previous value, so the field ignores non-digits and anything past
    // six characters. An empty string passes because all() is true on empty, which lets the field
    // be cleared.
    if (v.length <= 6 && v.all { it.isDigit() }) pin.value = v
}

@Composable
private fun ConfirmButton(
    manager: SessionManager,
    onSwitched: () -> Unit,
    selectedUser: MutableState<WaiterUser?>,
    pin: MutableState<String>,
    error: MutableState<String?>
) {
    // The OK button only appears once a user has been picked for PIN entry.
    selectedUser.value?.let { user ->
        Button(onClick = {
            if (manager.switchUser(user, pin.value)) onSwitched()
            else { error.value = "PIN falsch."; pin.value = "" }
        }) { Text("OK") }
    }
}

// While a user is selected for PIN entry, the button goes back to the user list instead of closing.
@Composable
private fun DismissButton(
    onDismiss: () -> Unit,
    selectedUser: MutableState<WaiterUser?>,
    error: MutableState<String?>
) {
    TextButton(onClick = {
        if (selectedUser.value != null) {
            selectedUser.value = null
            error.value = null
        } else {
            onDismiss()
        }
    }) {
        // The label follows the same condition as the click handler above.
        Text(if (selectedUser.value != null) "Zurück" else "Abbrechen")
    }
}
