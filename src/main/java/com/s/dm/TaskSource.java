/*
 * Declares creation of typed Task objects with a timeout, plus a reset.
 */
package com.s.dm;

public interface TaskSource {

    <R> Task<R> createTask(long timeout);

    void reset();

}
