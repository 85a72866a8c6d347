/*
 * Supplies a coroutine scope that runs work on the IO dispatcher under a supervisor job.
 */
package com.quadaro.gramhaat.activities.tola

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class IoCoroutineScope : CoroutineScope {
    /**
     * Each read builds a new SupervisorJob, so separate launches share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
