package com.sdk.tasks

/** The task of [TaskManager] is the reader's [com.s.dm.Task]. */
typealias Task<R> = com.s.dm.Task<R>

/** Where [TaskManager] gets its tasks from: a [com.s.dm.TaskSource]. */
typealias TaskBackend = com.s.dm.TaskSource

/** [TaskManager] is a [com.s.dm.TaskFactory]. */
typealias TaskFactory = com.s.dm.TaskFactory
