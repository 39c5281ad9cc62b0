/*
 * Writes byte arrays for Gson as a single hexadecimal JSON string built by ByteFormat.toHex, and
 * writes a null array as a JSON null. GsonProvider registers this adapter for byte[], and write
 * passes its work to writeBytes.
 */
package com.s.ds;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.dv.ByteFormat;

import java.io.IOException;

public final class ByteArrayAdapter extends TypeAdapter<byte[]> {
    @Override
    public final byte[] read(JsonReader jsonReader) {
        return this.readBytes(jsonReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, byte[] bytes) throws IOException {
        this.writeBytes(jsonWriter, bytes);
    }

    public final byte[] readBytes(JsonReader reader) {
        return new byte[0];
    }

    public final void writeBytes(JsonWriter out, byte[] bytes) throws IOException {
        // If the writer is null, the call returns without emitting anything.
        if (out != null) {
            String hex;
            if (bytes != null) {
                hex = ByteFormat.toHex(bytes);
            } else {
                hex = null;
            }

            out.value(hex);
        }
    }

    public ByteArrayAdapter() {
        super();
    }
}
