/*
 * Writes ByteInfo values for Gson as a JSON object with one member whose value is the ByteInfo's
 * toString text. GsonProvider registers this adapter for ByteInfo, and write passes its work to
 * writeInfo.
 */
package com.s.ds;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.dq.ByteInfo;

import java.io.IOException;

public final class ByteInfoAdapter extends TypeAdapter<ByteInfo> {
    /**
     * Name of the single member in the written object; the constructor fixes it to byteInfo.
     */
    private final String key;

    @Override
    public final ByteInfo read(JsonReader jsonReader) {
        return this.readInfo(jsonReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, ByteInfo bt) throws IOException {
        this.writeInfo(jsonWriter, bt);
    }

    public final ByteInfo readInfo(JsonReader in) {
        return new ByteInfo(new boolean[0]);
    }

    /**
     * Emits {"byteInfo": text}; a null byteInfo is written as a JSON null.
     */
    public final void writeInfo(JsonWriter jsonWriter, ByteInfo byteInfo) throws IOException {
        if (byteInfo == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        jsonWriter.name(this.key);
        // The value is whatever ByteInfo.toString returns, so changing that method changes the
        // JSON.
        jsonWriter.value(byteInfo.toString());
        jsonWriter.endObject();
    }

    public ByteInfoAdapter() {
        super();
        this.key = "byteInfo";
    }
}
