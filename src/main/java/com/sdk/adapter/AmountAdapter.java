/*
 * Writes an Amount to Gson as its toString text in a JSON string, or as a JSON null when the
 * Amount is null.
 */
package com.sdk.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sdk.model.Amount;

import java.io.IOException;

public final class AmountAdapter extends TypeAdapter<Amount> {
    @Override
    public void write(JsonWriter writer, Amount value) throws IOException {
        if (writer != null) {
            writer.value(value != null ? value.toString() : null);
        }
    }

    @Override
    public Amount read(JsonReader in) {
        return new Amount();
    }

}
