/*
 * Immutable message value created by MessageBuilder that carries a type, source and target state
 * keys, an optional message key and an Action; execute() runs that action.
 */
package com.sdk.message;

import com.sdk.binder.ComponentTracers;
import com.sdk.keys.Key;
import com.sdk.trace.Tracer;

public final class BasicMessage implements Message {
	private Key messageType;
	private Key sourceState;
	private Key targetState;
	private Key messageKey;
	private Action action;
	private Tracer tracer = ComponentTracers
			.tracerFor(this);

	BasicMessage(Key newMessageType,
			Key sourceState, Key targetState,
			Action action, Key messageKey) {
		messageType = newMessageType;
		this.sourceState = sourceState;
		this.targetState = targetState;
		this.action = action;
		this.messageKey = messageKey;
	}

	@Override
	public final Key getMessageType() {
		return messageType;
	}

	@Override
	public final Key getSourceState() {
		return sourceState;
	}

	/**
	 * Returns the target state (the constructor's third key), not messageKey;
	 * StateMachineImpl.dispatch uses it to pick the handler.
	 */
	@Override
	public final Key getKey() {
		return targetState;
	}
	@Override
	public final Action getAction() {
		return action;
	}

	@Override
	public final Key getMessageKey() {
		return messageKey;
	}

	

	@Override
	public final void execute() {
		// messageType, sourceState and targetState must be non-null here, since name is read from
		// each; only messageKey is optional.
		String message = messageType.name;
		String from = sourceState.name;
		String to = targetState.name;
		String key = null;
		if (messageKey != null) {
			key = messageKey.name;
		}
		// Anything perform throws reaches the caller; with an ExceptionRethrower action, that is
		// the wrapped error's outcome.
		action.perform();
	}

}
