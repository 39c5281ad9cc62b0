package com.s.gk;

import com.s.logging.Logger;
import com.s.message.Payload;
import com.s.workflow.Executable;

/** The payload of a message between the reader's parts; running it traces its content. */
public abstract class Step extends Payload implements Executable {

    protected final Logger logger = Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
}
