package com.quadaro.gramhaat.activities.tola

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CreateDeliveryCoroutineScope : CoroutineScope {
    /**
     * Each access builds a new SupervisorJob, so launches share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() +  Dispatchers.IO
}
