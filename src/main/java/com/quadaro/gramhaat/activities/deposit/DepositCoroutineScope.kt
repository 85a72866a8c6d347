package com.quadaro.gramhaat.activities.deposit

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class DepositCoroutineScope : CoroutineScope {
    /**
     * Each read builds a fresh SupervisorJob, so launched coroutines share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
