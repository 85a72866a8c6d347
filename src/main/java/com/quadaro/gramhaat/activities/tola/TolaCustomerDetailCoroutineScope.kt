/*
 * Provides a coroutine scope on the IO dispatcher under a SupervisorJob, so one failing child does
 * not cancel its siblings.
 */
package com.quadaro.gramhaat.activities.tola

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class TolaCustomerDetailCoroutineScope : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
