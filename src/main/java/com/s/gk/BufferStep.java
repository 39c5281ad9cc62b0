package com.s.gk;

import com.s.logging.Logger;
import com.s.util.Bytes;
import com.s.workflow.Executable;

import java.util.Objects;

/**
 * A step that holds a byte buffer.
 *
 * @see Executable
 */
public final class BufferStep implements Executable {
    private Logger logger = Logger.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");
    public Bytes buffer;

    /**
     * Constructor.
     */
    public BufferStep() {
    }

    /**
     * Parameterized constructor.
     *
     * @param buffer The buffer.
     */
    public BufferStep(Bytes buffer) {
        this.buffer = buffer;
    }

    @Override
    public void execute() {
        Objects.nonNull(buffer);
        // The no-argument constructor leaves buffer null, so the conversion is skipped in that
        // case.
        if (buffer != null)
            buffer.toHex();
    }
}
