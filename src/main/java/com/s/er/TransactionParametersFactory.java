/*
 * Builds a transaction request builder from the shared SDK holder's config, throwing
 * RuntimeException when that config is null.
 */
package com.s.er;

public interface TransactionParametersFactory {
    static com.mpos.api.RequestBuilder create() {
        var builder = com.s.go.SdkHolder.INSTANCE.config;
        if (builder != null) {
            return new com.s.go.TransactionRequestBuilder(builder);
        } else {
            throw new RuntimeException("Failed to build TransactionParametersBuilder");
        }
    }
}
