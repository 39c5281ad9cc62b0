package com.gardatia.base;

/** {@link com.sdk.common.Clearable} under the name the response classes use. */
public interface Clearable extends com.sdk.common.Clearable {
}
