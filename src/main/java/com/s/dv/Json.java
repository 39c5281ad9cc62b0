/*
 * Turns any object into JSON through GsonProvider's shared, adapter-configured Gson instance.
 */
package com.s.dv;

import com.s.ds.GsonProvider;

public final class Json {
    public static final String toJson(Object data) {
        return GsonProvider.INSTANCE.getGson().toJson(data);
    }
}
