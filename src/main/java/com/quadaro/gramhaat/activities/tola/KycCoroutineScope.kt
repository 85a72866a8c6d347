package com.quadaro.gramhaat.activities.tola

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class KycCoroutineScope : CoroutineScope {

    /**
     * Each access yields a fresh SupervisorJob on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
