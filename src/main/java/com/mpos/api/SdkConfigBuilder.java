/*
 * Each setter returns an SdkConfigBuilder, so calls can be chained; build ends the chain and gives
 * the SDK's configuration as an Environment.
 */
package com.mpos.api;

import com.s.er.Environment;

import java.util.Currency;

/** Puts the SDK's configuration together. */
public interface SdkConfigBuilder {

    SdkConfigBuilder legacy(byte[] legacy);

    SdkConfigBuilder uniqueId(byte[] uniqueId);

    SdkConfigBuilder currency(Currency currency);

    SdkConfigBuilder apiVersion(byte[] apiVersion);

    Environment build();
}
