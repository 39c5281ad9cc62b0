/*
 * Holds one process-wide Gson, built lazily from a static builder that already has the ByteInfo,
 * Tlv and byte[] adapters, with HTML escaping off and pretty printing on. Callers add adapters
 * with registerAdapter and then fetch the instance with getGson; Json.toJson goes through it.
 */
package com.s.ds;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.s.dq.ByteInfo;

import java.lang.reflect.Type;

public final class GsonProvider {

    private static Gson gson = null;
    private static final GsonBuilder builder = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(ByteInfo.class, new ByteInfoAdapter())
            .registerTypeAdapter(Tlv.class, new TlvAdapter())
            .registerTypeAdapter(byte[].class, new ByteArrayAdapter())
            .setPrettyPrinting();

    private GsonProvider() {
    }

    /**
     * Takes effect only if called before the first getGson, because the built Gson is cached and
     * never rebuilt.
     */
    public final <T> void registerAdapter(Type type, TypeAdapter<T> adapter) {
        builder.registerTypeAdapter(type, adapter);
    }

    public final Gson getGson() {
        Gson mGson = gson;
        if (mGson == null) {
            mGson = builder.create();
            gson = mGson;
        }

        return mGson;
    }

    public static final GsonProvider INSTANCE;

    static {
        INSTANCE = new GsonProvider();
    }
}
