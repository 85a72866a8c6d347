package com.quadaro.gramhaat.activities.tola

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CreateDeliveryCoroutineScope : CoroutineScope {
    /**
     * One SupervisorJob is built once and shared as the parent job of all launches.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() +  Dispatchers.IO
}
