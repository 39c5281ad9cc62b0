/*
 * Exposes a single coroutine Job through one accessor method.
 */
package com.s.coroutines;

import kotlinx.coroutines.Job;

public interface JobProvider {

    Job job();

}
