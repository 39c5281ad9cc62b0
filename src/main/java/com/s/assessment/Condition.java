package com.s.assessment;

/** A condition a check reads when it runs, such as whether the transaction is domestic. */
public interface Condition {

    boolean evaluate();
}
