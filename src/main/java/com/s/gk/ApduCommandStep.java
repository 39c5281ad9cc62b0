/*
 * Wraps one ApduCommand as a step whose execute renders the command's parts as hex text: its label
 * or header, its header again, its data and its expected length.
 */
package com.s.gk;

import com.s.apdu.ApduCommand;
import com.s.util.Bytes;

/**
 * A step that holds an {@link ApduCommand}.
 *
 * @see ApduCommand
 * @see Step
 */
public final class ApduCommandStep extends Step {
    public ApduCommand command;

    public ApduCommandStep(ApduCommand apduCommand) {
        command = apduCommand;
    }

    @Override
    public void execute() {
        if (command != null) {
            ApduCommand apduCommand = command;
            // An empty label selects the header's hex form; otherwise the label is read instead.
            if (apduCommand.label.isEmpty()) {
                Bytes.fromBytes(apduCommand.header).toHex();
            } else {
                String label = apduCommand.label;
            }
            Bytes.fromBytes(this.command.header).toHex();
            ApduCommand apduCommand2 = this.command;
            // Null data is rendered as an empty byte array.
            Bytes.fromBytes(apduCommand2.data != null ? apduCommand2.data : new byte[0]).toHex();
            this.command.expectedLength();
        }
    }
}
