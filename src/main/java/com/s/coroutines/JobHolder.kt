/*
 * Keeps one Job, creating a fresh one on first use or after cancellation.
 */
package com.s.coroutines

import kotlinx.coroutines.Job

class JobHolder: JobProvider {
    private var job: Job? = null
    override fun job(): Job {
        if(job == null || job?.isCancelled == true) job = Job()
        return job!!
    }
}
