package com.gardatia.transaction;

/** What a flow step can end the selection with. */
public enum Outcome {
    /** No candidate application is left to select. */
    NO_APPLICATION
}
