/*
 * Writes Tlv values for Gson as a JSON object with one tlv member holding the Tlv's string form;
 * GsonProvider registers this adapter for Tlv.
 */
package com.s.ds;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class TlvAdapter extends TypeAdapter<Tlv> {

    @Override
    public Tlv read(JsonReader in) {
        return readTlv(in);
    }

    @Override
    public void write(JsonWriter jsonWriter, Tlv tlv) throws IOException {
        writeTlv(jsonWriter, tlv);
    }

    public final Tlv readTlv(JsonReader reader) {
        return new Tlv("");
    }

    public final void writeTlv(JsonWriter writer, Tlv tlv) throws IOException {
        writer.beginObject();
        writer.name("tlv");
        // String.valueOf turns a null tlv into the text null inside the object, rather than a JSON
        // null.
        writer.value(String.valueOf(tlv));
        writer.endObject();
    }
}
