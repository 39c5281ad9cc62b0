/*
 * Holds either parsed content or an error for one card reply, with static helpers that classify a
 * response by its error alone.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;

public interface ApduResponse<T, E extends ApduError> {
    T getContent();

    void setContent(T t);

    E getError();

    void setError(E e);

    boolean isExecutionFailed();

    boolean isSuccessful();

    public final class Connect {
        /**
         * True only when an error is set and it reports missing content; a null error gives false.
         */
        public static <T, E extends ApduError> boolean Dashboard(ApduResponse<T, E> apduResponse) {
            E error = apduResponse.getError();
            return error != null && error.isContentMissing();
        }

        /**
         * A response passes here exactly when no error is set, whatever its content.
         */
        public static <T, E extends ApduError> boolean Billing(ApduResponse<T, E> apduResponse) {
            return apduResponse.getError() == null;
        }
    }
}
