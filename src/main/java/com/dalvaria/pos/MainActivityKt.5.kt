package com.dalvaria.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.ui.theme.cardWhite
import com.dalvaria.pos.ui.theme.errorRed
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.textTertiary

@Composable
private fun MoreEntry(
    icon: ImageVector,
    title: String,
    subtitle: String
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decorative only, since the title text carries the meaning for accessibility.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = tealPrimary
        )
        Spacer(modifier = Modifier.width(14.dp))
        // Weight 1 takes all remaining width, which pushes the chevron to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                subtitle,
                color = textSecondary,
                fontSize = 13.sp
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = textTertiary
        )
    }
}

@Composable
fun PinLockDialog() {
    val app = DalvaRiaApp.instance
    val manager = app.sessionManager
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Read once on first composition and keyed on nothing, so later changes to
    // manager.canLockWithPin don't reset the mode. The dialog starts in unlock mode only when that
    // flag is false.
    var canUnlock by remember { mutableStateOf(!manager.canLockWithPin) }
    var note by remember { mutableStateOf("") }

    // The dialog cannot be dismissed by the user; it stays until unlocked.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = LightBackground
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.widthIn(max = 420.dp).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    Text(
                        lockedTitleText(app),
                        color = textPrimary,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        lockedSubtitleText(app),
                        color = textSecondary,
                        fontSize = 15.sp
                    )

                    // Keeps only digits and caps the value at 12 characters, so typing "12a3-4"
                    // stores "1234". Any edit clears the error and note so a stale message doesn't
                    // stay beside new input.
                    AppOutlinedField(
                        value = pin,
                        onValueChange = {
                            pin = it.filter(Char::isDigit).take(12)
                            error = null
                            note = ""
                        },
                        label = app.strings.t("PIN"),
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done
                        )
                    )

                    error?.let {
                        Text(
                            text = it,
                            color = errorRed
                        )
                    }

                    // A blank note takes no space in the column, so the spacing stays even.
                    if (note.isNotBlank()) {
                        Text(
                            text = note,
                            color = textSecondary
                        )
                    }

                    // In unlock mode this button is enabled only once the PIN has at least 4
                    // digits. In the other mode it is always enabled, and a click only switches to
                    // unlock mode.
                    Button(
                        onClick = {
                            if (canUnlock) {
                                if (pin.isBlank()) {
                                    error = app.strings.t("Enter PIN")
                                    return@Button
                                }
                                // A successful unlock clears the PIN so the digits don't remain in
                                // state. A failure keeps the entered PIN and shows the message
                                // lockTryAgainText builds from the manager.
                                if (manager.unlockWithPin(pin)) {
                                    pin = ""
                                    error = null
                                    note = app.strings.t("Unlocked")
                                } else {
                                    error = lockTryAgainText(app, manager)
                                }
                                // Ends the unlock-mode click here, so the mode switch below runs
                                // only when not in unlock mode.
                                return@Button
                            }

                            canUnlock = true
                        },
                        enabled = if (canUnlock) pin.length >= 4 else true,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = tealPrimary)
                    ) {
                        Text(primaryButtonText(canUnlock, app))
                    }

                    // Toggles the mode both ways, while the primary button can only switch into
                    // unlock mode.
                    Button(
                        onClick = {
                            canUnlock = !canUnlock
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = cardWhite)
                    ) {
                        Text(secondaryButtonText(canUnlock, app))
                    }
                }
            }
        }
    }
}
