package com.quadaro.gramhaat.activities.customer

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The supervisor job keeps one failing child from cancelling its siblings.
 */
class CustomerCoroutineScope : CoroutineScope {
    // A fresh supervisor job on the IO dispatcher is built on every access
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
