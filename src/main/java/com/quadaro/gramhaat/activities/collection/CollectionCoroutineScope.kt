package com.quadaro.gramhaat.activities.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Owns a background coroutine scope for collection IO work. */
class CollectionCoroutineScope : CoroutineScope {
    /**
     * Each read builds a new SupervisorJob, so launched coroutines share no parent job. They run
     * on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
