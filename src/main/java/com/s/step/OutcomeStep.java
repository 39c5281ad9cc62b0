/*
 * Registers with the context's notifier a provider that answers later calls for a data source, a
 * transaction result and a cardholder verification. The result and verification are derived from
 * the outcome parameter set, which is read from the card data when execute runs. Each of the two
 * methods turns its enum value into an integer by calling an Enum method whose name decrypt builds
 * from an encoded string. It then looks that integer up in the OutcomeSwitchMaps tables and
 * switches on the stored case number. Exceptions from these steps, checked ones included, leave
 * the methods unchecked through sneakyThrow.
 */
package com.s.step;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.callback.DataSource;
import com.s.er.Notifier;
import com.s.callback.OutcomeProvider;
import com.s.gk.CardStep;
import com.s.cipher.CipherState;
import com.s.transaction5.DashboardContext;
import com.s.context.ReaderDataSource;
import com.s.gw.Hub;
import com.s.definition.StepDefinition;
import com.s.devices.OutcomeParameterSet;
import com.s.kernel.Cvm;
import com.s.kernel.OutcomeStatus;
import com.s.result.CardholderVerification;
import com.s.result.TransactionResult;
import com.s.runtime.ReflectionCache;

import java.lang.reflect.Method;

// Hands the outcome (transaction result and cardholder verification) to the notifier.
public final class OutcomeStep extends Step {
	public OutcomeStep(final Hub hub) {
		super(hub);
	}

	@Override
	protected final void execute(final StepDefinition emvDef,
			final DashboardContext context) {
		Notifier notifier = context.notifier;
		// tag 0xDF8129
		final OutcomeParameterSet parameters = (OutcomeParameterSet) ((CardStep) emvDef.getTransactionState()).data
				.get(14647593);
		// Gives the anonymous provider a handle on this step's environment for dataSource.
		final OutcomeStep self = this;
		notifier.register(new OutcomeProvider() {
			// Per-class key chars fed into each round of decrypt; the two mix values are combined
			// with a fixed long constant before use.
			private static char secondKey = '\u01f7';
			private static char secondMix = '\u30ce';
			private static char firstMix = '\ud1cc';
			private static char firstKey = '\u5400';

			// Decodes string constants two chars per block over 16 rounds.
			private static void decrypt(int length, String data, Object[] out) throws Throwable {
				// A null string leaves source null and fails on source.length. Blocks are read in
				// pairs at index and index + 1, so an odd-length source throws
				// ArrayIndexOutOfBoundsException on its last char.
				char[] source = (char[]) (data != null ? data.toCharArray() : data);
				CipherState state = new CipherState();
				char[] decoded = new char[source.length];
				state.index = 0;
				char[] block = new char[2];
				while (state.index < source.length) {
					block[0] = source[state.index];
					block[1] = source[state.index + 1];
					// Each two-char block runs 16 rounds; sum starts at 58224 and drops by 40503
					// per round, for example 17721 after one round and -22782 after two.
					int sum = 58224;
					int round = 0;
					while (true) {
						Throwable error;
						rounds: {
							// A round first replaces block[1] using block[0], then replaces
							// block[0] using the new block[1].
							if (round < 16) {
								char right = block[1];
								char left = block[0];
								// Java precedence makes this (left + sum) XOR ((left << 4) + low
								// 16 bits of firstMix XOR the constant), because + binds tighter
								// than ^.
								int mixed = left + sum ^ (left << 4) + (char) (int) (firstMix ^ 0x30ecff47937be69dL);
								int shifted = left >>> 5;
								char key = firstKey;
								char newRight;
								try {
									Object[] args = new Object[4];
									args[3] = (int) key;
									args[2] = shifted;
									args[1] = mixed;
									args[0] = (int) right;
									// The combining function is found in ReflectionCache by id and
									// loaded only on a miss; the load arguments are computed from
									// Android calls on fixed inputs.
									Object method = ReflectionCache.get(-1052499586);
									if (method == null) {
										method = ReflectionCache.load(48348 - TextUtils.getCapsMode("", 0, 0),
												(char) View.MeasureSpec.getSize(0),
												21 - ExpandableListView.getPackedPositionGroup(0L), 1918038313, false,
												"", new Class[]{int.class, int.class, int.class, int.class});
									}
									newRight = (Character) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									// The failure is kept and the labelled block is left, so the
									// code after it can unwrap and rethrow the cause.
									error = e;
									break rounds;
								}
								block[1] = newRight;
								char nextLeft = block[0];
								int nextMixed = newRight + sum
										^ (newRight << 4) + (char) (int) (secondMix ^ 0x30ecff47937be69dL);
								int nextShifted = newRight >>> 5;
								char nextKey = secondKey;
								char newLeft;
								try {
									Object[] args = new Object[4];
									args[3] = (int) nextKey;
									args[2] = nextShifted;
									args[1] = nextMixed;
									args[0] = (int) nextLeft;
									Object method = ReflectionCache.get(-1052499586);
									if (method == null) {
										long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
										int offset = (packedPositionForChild < 0L ? -1
												: packedPositionForChild == 0L ? 0 : 1) + 48349;
										char marker = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
										long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
										method = ReflectionCache.load(offset, marker,
												(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
												+ 20, 1918038313, false, "",
												new Class[]{int.class, int.class, int.class, int.class});
									}
									newLeft = (Character) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									error = e;
									break rounds;
								}
								block[0] = newLeft;
								sum -= 40503;
								round++;
								continue;
							}
							// After 16 rounds the block is written to the output at the same
							// position. Nothing shown in this method advances state.index, so the
							// outer loop relies on this reflective call with the state to move it
							// forward.
							decoded[state.index] = block[0];
							decoded[state.index + 1] = block[1];
							try {
								Object[] args = new Object[2];
								args[1] = state;
								args[0] = state;
								Object method = ReflectionCache.get(350871741);
								if (method == null) {
									float minVolume = AudioTrack.getMinVolume();
									method = ReflectionCache.load((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 4417,
											(char) (28747 - ExpandableListView.getPackedPositionChild(0L)),
											54 - ImageFormat.getBitsPerPixel(0), -1476448022, false, "",
											new Class[]{Object.class, Object.class});
								}
								((Method) method).invoke(null, args);
								// Leaves the round loop so the outer loop can take the next block.
								break;
							} catch (Throwable e) {
								error = e;
							}
						}
						// An InvocationTargetException from a reflective call is unwrapped so its
						// own cause is thrown rather than the wrapper.
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
				}
				// Keeps only the first length chars; a length greater than the decoded array
				// throws StringIndexOutOfBoundsException.
				out[0] = new String(decoded, 0, length);
			}

			@Override
			public final DataSource dataSource() {
				// A new ReaderDataSource is built on each call.
				return new ReaderDataSource(self.environment);
			}

			@Override
			public final TransactionResult result() {
				try {
					int[] statusMap = OutcomeSwitchMaps.STATUS_MAP;
					OutcomeStatus status = parameters.getStatus();
					int intValue;
					try {
						// The decoded string is used as the name of a parameterless method on
						// Enum, invoked on the status to obtain the index into STATUS_MAP.
						int length = android.os.Process.getGidForName("") + 8;
						Object[] out = new Object[1];
						decrypt(length, "", out);
						intValue = (Integer) Enum.class.getMethod((String) out[0], null).invoke(status, null);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					// The table holds case numbers 1 to 5, with 0 for constants it never set; 1 to
					// 3 are named here, and 0, 4 or 5 all give DECLINED.
					switch (statusMap[intValue]) {
						case 1:
							return TransactionResult.APPROVED;
						case 2:
							return TransactionResult.ONLINE_REQUEST;
						case 3:
							return TransactionResult.TRY_AGAIN;
						default:
							return TransactionResult.DECLINED;
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			@Override
			public final CardholderVerification cvm() {
				try {
					int[] cvmMap = OutcomeSwitchMaps.CVM_MAP;
					Cvm cvm = parameters.getCvm();
					int intValue;
					try {
						int length = TextUtils.indexOf("", '0', 0, 0) + 8;
						Object[] out = new Object[1];
						decrypt(length, "", out);
						// The same decoded method is invoked on the CVM value to index CVM_MAP.
						intValue = (Integer) Enum.class.getMethod((String) out[0], null).invoke(cvm, null);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					// Case 4 and an unset entry of 0 both reach the default and give ONLINE_PIN.
					switch (cvmMap[intValue]) {
						case 1:
							return CardholderVerification.OBTAIN_SIGNATURE;
						case 2:
							return CardholderVerification.NO_CVM;
						case 3:
							return CardholderVerification.CONFIRMATION_CODE_VERIFIED;
						default:
							return CardholderVerification.ONLINE_PIN;
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			// The unchecked cast to T lets any Throwable, checked or not, leave a method without
			// being declared. It never returns normally; the RuntimeException return type only
			// lets callers write throw before it.
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
	}
}
