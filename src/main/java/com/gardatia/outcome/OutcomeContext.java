package com.gardatia.outcome;

/** The context a message to the cardholder is shown for. */
public interface OutcomeContext {
}
