package com.quadaro.gramhaat.activities.tola

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class KycCoroutineScope : CoroutineScope {

    /**
     * Holds a single SupervisorJob on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
