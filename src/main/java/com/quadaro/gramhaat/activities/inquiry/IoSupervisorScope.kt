/*
 * Coroutine scope on the IO dispatcher with a SupervisorJob, so one failing child leaves its
 * siblings running.
 */
package com.quadaro.gramhaat.activities.inquiry

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class IoSupervisorScope : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
