package com.quadaro.gramhaat.activities.customer

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The supervisor job keeps one failing child from cancelling its siblings.
 */
class CustomerCoroutineScope : CoroutineScope {
    // A single supervisor job on the IO dispatcher is built once and shared
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
