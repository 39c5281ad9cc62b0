package com.gardatia.transaction;

/** The context of the terminal action analysis rules: each rule decides or hands on. */
public interface ProcessingContext {

    Object getMappedData();

    /** Leaves the decision to the next rule. */
    void next();

    void decline();

    void goOnline();

    void tryAnotherInterface();

    /** The offline transaction limit is reached while offline data authentication passed. */
    void onPidLimitReached();
}
