/*
 * State machine that stores registered states by key, tracks the current state, and moves between
 * states only along pairs recorded in a TransitionTable. dispatch hands a message to the current
 * state's handler, which it looks up by the message key; when a sink is set, any exception goes to
 * onError. onError reflectively invokes a no-argument Throwable method on the exception, using a
 * name from decode(), then delivers an error message whose action is an ExceptionRethrower.
 * transition and dispatch dereference the current state, so at least one state must be registered
 * before either is called.
 */
package com.sdk.statemachine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.sdk.binder.ComponentTracers;
import com.s.cipher.IntTriple;
import com.sdk.context.MachineContext;
import com.sdk.errors.UnexpectedMessageException;
import com.sdk.keys.Key;
import com.sdk.message.ExceptionRethrower;
import com.sdk.message.Message;
import com.sdk.message.MessageBuilder;
import com.s.reflect.ReflectionCache;
import com.sdk.sink.MessageSink;
import com.sdk.trace.Tracer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class StateMachineImpl implements StateMachine {
	// mixed into every character by decode()
	private static int charKey = -879264937;
	/**
	 * The map is keyed by State.key; a second state with an equal key replaces the first in the
	 * map but leaves current and initial unchanged.
	 */
	private Map<Key, State> states;
	private State initial;
	private State current;
	private MachineContext context;
	private MessageSink sink;
	private TransitionTable transitions;
	private Key key;
	private Tracer tracer = ComponentTracers
			.tracerFor(this);

	/**
	 * state becomes this machine's own key, whose name is read in transition and dispatch; no
	 * state is current until register is first called.
	 */
	public StateMachineImpl(MachineContext context, Key state) {
		this.context = context;
		this.states = new HashMap<Key, State>();
		this.key = state;
		this.transitions = new TransitionTable();
	}

	@Override
	public final StateMachine register(State stateBean) {
		// The first state registered becomes current, whether or not it is later passed to
		// registerInitial.
		if (this.current == null) {
			this.current = stateBean;
		}

		this.states.put(stateBean.key, stateBean);
		{
			String key = stateBean.key.name;
			String val = current.key.name;
		}
		return this;
	}

	@Override
	public final StateMachine registerInitial(State stateBean) {
		// Only the first call has any effect; later calls neither replace initial nor register
		// their state.
		if (this.initial == null) {
			this.initial = stateBean;
			this.register(stateBean);
		}

		return this;
	}

	@Override
	public final StateMachine reset() {
		// reset goes through transition, so the table must allow current to initial, or a
		// SecurityException is thrown.
		if (this.initial != null
				&& !this.current.key.equals(this.initial.key)) {
			this.transition(this.initial.key);
		}
		return this;
	}

	@Override
	public final StateMachine allowTransition(Key src,
			Key dst) {
		this.transitions.allow(src, dst);
		return this;
	}

	@Override
	public final StateMachine allowBidirectionalTransition(Key src,
			Key dst) {
		// Adds both directions; allowing A and B permits A to B and B to A.
		this.transitions.allow(src, dst);
		this.transitions.allow(dst, src);
		return this;
	}

	@Override
	public final void transition(Key key) {
		// newState is null for an unregistered key, and its name is read just below, so such a key
		// throws NullPointerException before the table is checked.
		State newState = this.states.get(key);
		{
			String key2 = this.key.name;
			String key3 = current.key.name;
			String toState = newState.key.name;
		}
		// The table is checked with current.key as the source; onExit runs while the old state is
		// still current, and onEnter runs after current has changed.
		if (this.transitions.isAllowed(current.key, key)) {
			this.current.onExit(context, this);
			this.current = newState;
			this.current.onEnter(context, this);
		} else {
			throw new java.lang.SecurityException(
					"Security Incident : State transition is not allowed");
		}
	}

	@Override
	public final State getCurrentState() {
		return current;
	}

	@Override
	public final StateMachine setSink(MessageSink sink) {
		this.sink = sink;
		return this;
	}

	@Override
	public final void dispatch(Message message) {
		{
			String key = this.key.name;
		}
		Exception exception = null;

		try {
			State state = this.current;
			// The handler is looked up by message.getKey(), which BasicMessage returns as its
			// target state; a missing handler becomes UnexpectedMessageException and is caught
			// below like any handler failure.
			if (!state.handlers.containsKey(message.getKey())) {
				throw new UnexpectedMessageException(
						"Security Incident : Message is not expected in this state.");
			}
			state.handlers.get(message.getKey()).handle(message, context, this);
		} catch (Exception ex) {
			exception = ex;
		} finally {
			// With no sink, the exception is swallowed and dispatch returns normally; Errors are
			// not Exceptions and still propagate.
			if (exception != null) {
				if (this.sink != null) {
					this.onError(message, exception);
				}
			}
		}
	}

	@Override
	public final void onError(Message message,
			java.lang.Exception exception) {
		java.lang.String state = this.current.key.name;
		{
			String key = message.getKey().name;
			String from = message.getSourceState().name;
			String to = message.getMessageType().name;
		}
		// calls a no-argument Throwable method whose name is decoded at runtime
		try {
			// offset, shift and length come from platform values; reverse is passed as false, so
			// only the rotation step can reorder characters.
			int offset = (ViewConfiguration.getTouchSlop() >> 8) + 216;
			int shift = 10 - (ViewConfiguration.getPressedStateDuration() >> 16);
			int length = 9 - TextUtils.indexOf("", '0');
			String name = decode(offset, shift, length, false, "");
			// If this call or the method lookup fails, the exception is rethrown, so the sink
			// below is not reached.
			Throwable.class.getMethod(name, (Class<?>[]) null).invoke(exception, (Object[]) null);
		} catch (Throwable t) {
			Throwable cause = t.getCause();
			throw sneakyThrow(cause != null ? cause : t);
		}

		if (this.sink != null) {
			MessageBuilder message2 = new MessageBuilder();
			// The error message swaps two fields, so the original source state becomes messageType
			// and the original messageType becomes sourceState; key keeps the original target so
			// that build's check passes, and messageKey stays null.
			message2.messageType = message.getSourceState();
			message2.sourceState = message.getMessageType();
			message2.action = new ExceptionRethrower(
					exception);
			message2.key = message.getKey();
			// If build rejects a null field, its IllegalArgumentException propagates out of
			// onError.
			this.sink.deliver(message2.build(), context, this);
		}
	}

	/*
	 * Shifts every character by offset and mixes it with charKey, then
	 * optionally rotates the result by shift and reverses it.
	 */
	private static String decode(int offset, int shift, int length,
			boolean reverse, String encoded) {
		char[] source = encoded != null ? encoded.toCharArray() : null;
		IntTriple cursor = new IntTriple();
		// The output size is set by length rather than by the input, so encoded must hold at least
		// length characters.
		char[] decoded = new char[length];
		cursor.index = 0;
		while (cursor.index < length) {
			cursor.current = source[cursor.index];
			// Each character is shifted by offset and then mixed with charKey by a cached two-int
			// method.
			decoded[cursor.index] = (char) (offset + cursor.current);
			int position = cursor.index;
			char value = decoded[position];
			try {
				Object method = ReflectionCache.lookup(-1952240038);
				if (method == null) {
					int base = 46283 - TextUtils.getCapsMode("", 0, 0);
					float friction = ViewConfiguration.getScrollFriction();
					method = ReflectionCache.resolve(base,
							(char) (3371 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1)),
							View.MeasureSpec.getSize(0) + 27, 951451149, false, "",
							new Class[] { int.class, int.class });
				}
				decoded[position] = (Character) ((Method) method).invoke(null,
						(int) value, charKey);
			} catch (Throwable t) {
				Throwable cause = t.getCause();
				throw sneakyThrow(cause != null ? cause : t);
			}
			// advances cursor.index
			try {
				Object method = ReflectionCache.lookup(-838795069);
				if (method == null) {
					method = ReflectionCache.resolve(Color.red(0) + 53295,
							(char) (View.MeasureSpec.getMode(0) + 2607),
							(ViewConfiguration.getMaximumFlingVelocity() >> 16) + 38,
							2098712724, false, "",
							new Class[] { Object.class, Object.class });
				}
				((Method) method).invoke(null, cursor, cursor);
			} catch (Throwable t) {
				Throwable cause = t.getCause();
				throw sneakyThrow(cause != null ? cause : t);
			}
		}

		// Rotates left by shift: with length 5 and shift 2, abcde becomes cdeab, so shift must not
		// exceed length.
		if (shift > 0) {
			cursor.shift = shift;
			char[] copy = new char[length];
			System.arraycopy(decoded, 0, copy, 0, length);
			System.arraycopy(copy, 0, decoded, length - cursor.shift, cursor.shift);
			System.arraycopy(copy, cursor.shift, decoded, 0, length - cursor.shift);
		}

		if (reverse) {
			char[] reversed = new char[length];
			cursor.index = 0;
			while (cursor.index < length) {
				// reversed[i] takes decoded[length - 1 - i], and the index advances through the
				// same cached step as the main loop.
				reversed[cursor.index] = decoded[length - cursor.index - 1];
				try {
					Object method = ReflectionCache.lookup(-838795069);
					if (method == null) {
						method = ReflectionCache.resolve(
								(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 53295,
								(char) (TextUtils.getOffsetAfter("", 0) + 2607),
								38 - TextUtils.getCapsMode("", 0, 0), 2098712724, false, "",
								new Class[] { Object.class, Object.class });
					}
					((Method) method).invoke(null, cursor, cursor);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw sneakyThrow(cause != null ? cause : t);
				}
			}
			decoded = reversed;
		}

		return new String(decoded);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// Rethrows any Throwable unchecked and never returns; the return type only lets callers
		// write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
