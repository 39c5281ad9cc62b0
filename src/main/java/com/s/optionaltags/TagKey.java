package com.s.optionaltags;

import java.io.ByteArrayOutputStream;

/** The data of the optional tag steps: two byte buffers the steps fill and clear. */
public final class TagKey {

    public final ByteArrayOutputStream primaryBuffer = new ByteArrayOutputStream();

    public final ByteArrayOutputStream secondaryBuffer = new ByteArrayOutputStream();
}
