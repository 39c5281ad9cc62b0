package com.s.coroutines

import kotlinx.coroutines.Job

class JobHolder: JobSource {
    private var job: Job? = null
    override fun getJob(): Job {
        // A cancelled job can't start new children, so a fresh Job replaces it.
        if(job == null || job?.isCancelled == true) job = Job()
        return job!!
    }
}
