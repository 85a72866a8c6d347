package com.quadaro.gramhaat.activities.deposit

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class DepositCoroutineScope : CoroutineScope {
    /**
     * A single SupervisorJob is built once, so launched coroutines share one parent job.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
