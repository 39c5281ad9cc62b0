/*
 * Builder whose public fields are set directly; build() then creates a BasicMessage or rejects a
 * missing value.
 */
package com.sdk.message;

import com.sdk.keys.Key;

public final class MessageBuilder {
	public Key messageType;
	public Key sourceState;
	public Action action;
	public Key messageKey;
	public Key key;

	public final Message build() {
		// Every field except messageKey is required, and key becomes the message's target state.
		if (this.action != null && this.messageType != null
				&& this.sourceState != null && key != null) {
			return new BasicMessage(this.messageType,
					this.sourceState, this.key, this.action, this.messageKey);
		} else {
			throw new java.lang.IllegalArgumentException(
					"Incorrect Message parameters.");
		}
	}
}
