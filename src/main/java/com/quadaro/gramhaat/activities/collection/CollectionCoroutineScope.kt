package com.quadaro.gramhaat.activities.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Owns a background coroutine scope for collection IO work. */
class CollectionCoroutineScope : CoroutineScope {
    /**
     * One SupervisorJob is built once, so launched coroutines share one parent job. They run
     * on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
