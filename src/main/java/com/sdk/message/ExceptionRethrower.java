/*
 * Action that reflectively invokes a no-argument Throwable method on a stored exception, using a
 * method name that decode() produces at runtime. StateMachineImpl.onError wraps the failing
 * exception in one of these and sends it to the sink inside an error message. A failure of the
 * reflective call, including an exception thrown by the invoked method, is unwrapped to its cause
 * and rethrown unchecked through sneakyThrow, so perform() declares no checked exceptions.
 */
package com.sdk.message;

import android.os.Process;
import android.telephony.cdma.CdmaCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sdk.binder.ComponentTracers;
import com.s.cipher.CipherState;
import com.s.reflect.ReflectionCache;
import com.sdk.trace.Tracer;

import java.lang.reflect.Method;

public final class ExceptionRethrower extends com.s.message.Payload implements Action {
	// round constants of decode()
	private static char secondMix = '\ufadb';
	private static char firstMix = '\uecef';
	private static char secondKey = '\uae6f';
	private static char firstKey = '\u3c42';
	/**
	 * Public and mutable; perform() reads it once into a local, so a reassignment during the call
	 * is not seen.
	 */
	public java.lang.Exception error;
	private Tracer tracer = ComponentTracers
			.tracerFor(this);

	public ExceptionRethrower(java.lang.Exception exception) {
		error = exception;
	}

	@Override
	public final void perform() {
		java.lang.Exception error = this.error;

		// calls a no-argument Throwable method whose name is decoded at runtime
		try {
			// length comes from a platform value and bounds how many decoded characters become the
			// method name.
			int length = 10 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
			String name = decode(length, "");
			// Reflection treats the null parameter-type and argument arrays as empty, so this
			// selects and calls the no-argument overload on error.
			Throwable.class.getMethod(name, (Class<?>[]) null).invoke(error, (Object[]) null);
		} catch (Throwable t) {
			// An InvocationTargetException carries the method's own exception as its cause, so
			// that exception is rethrown; a failure that has no cause is rethrown itself.
			Throwable cause = t.getCause();
			throw sneakyThrow(cause != null ? cause : t);
		}
	}

	/*
	 * Decodes the characters pairwise in 16 rounds and keeps the first
	 * length characters.
	 */
	private static String decode(int length, String encoded) {
		// The input is consumed in pairs, source[position] and source[position + 1], so it is
		// expected to have an even length.
		char[] source = encoded != null ? encoded.toCharArray() : null;
		CipherState cursor = new CipherState();
		char[] decoded = new char[source.length];
		cursor.position = 0;
		char[] pair = new char[2];
		while (cursor.position < source.length) {
			pair[0] = source[cursor.position];
			pair[1] = source[cursor.position + 1];
			// sum starts at a fixed value and drops by 40503 after each of the 16 rounds, so every
			// round mixes in a different value.
			int sum = 58224;
			for (int round = 0; round < 16; round++) {
				char right = pair[1];
				char left = pair[0];
				// Because + binds tighter than ^, this is (left + sum) ^ ((left << 4) + mix); it
				// is passed with left >>> 5 and a key to a cached four-int method that returns the
				// new right half.
				int mixed = left + sum ^ (left << 4) + (char) (int) (firstMix ^ 0x30ecff47937be69dL);
				int shifted = left >>> 5;
				try {
					// The resolved Method is cached under this id, so resolve runs only on a cache
					// miss.
					Object method = ReflectionCache.lookup(-1052499586);
					if (method == null) {
						double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
						method = ReflectionCache.resolve(
								(degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 48348,
								(char) (ViewConfiguration.getEdgeSlop() >> 16),
								21 - KeyEvent.normalizeMetaState(0), 1918038313, false, "",
								new Class[] { int.class, int.class, int.class, int.class });
					}
					pair[1] = (Character) ((Method) method).invoke(null, (int) right,
							mixed, shifted, (int) firstKey);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw sneakyThrow(cause != null ? cause : t);
				}

				// The second half-round derives pair[0] from the just-updated pair[1], so within a
				// round the two halves must be updated in this order.
				char newRight = pair[1];
				char oldLeft = pair[0];
				int mixed2 = newRight + sum ^ (newRight << 4) + (char) (int) (secondMix ^ 0x30ecff47937be69dL);
				int shifted2 = newRight >>> 5;
				try {
					Object method = ReflectionCache.lookup(-1052499586);
					if (method == null) {
						method = ReflectionCache.resolve(
								48348 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
								(char) (-1 - Process.getGidForName("")),
								21 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
								1918038313, false, "",
								new Class[] { int.class, int.class, int.class, int.class });
					}
					pair[0] = (Character) ((Method) method).invoke(null, (int) oldLeft,
							mixed2, shifted2, (int) secondKey);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw sneakyThrow(cause != null ? cause : t);
				}
				sum -= 40503;
			}
			decoded[cursor.position] = pair[0];
			decoded[cursor.position + 1] = pair[1];
			// advances cursor.position
			try {
				Object method = ReflectionCache.lookup(350871741);
				if (method == null) {
					method = ReflectionCache.resolve(
							4417 - (ViewConfiguration.getWindowTouchSlop() >> 8),
							(char) (28748 - (Process.myPid() >> 22)),
							View.combineMeasuredStates(0, 0) + 55, -1476448022, false, "",
							new Class[] { Object.class, Object.class });
				}
				((Method) method).invoke(null, cursor, cursor);
			} catch (Throwable t) {
				Throwable cause = t.getCause();
				throw sneakyThrow(cause != null ? cause : t);
			}
		}
		// Only the first length characters are returned, so length must not exceed the input
		// length.
		return new String(decoded, 0, length);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable escape undeclared; the method never returns,
		// and its RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
