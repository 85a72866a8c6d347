/*
 * Supplies a coroutine context that runs launched work on the IO dispatcher under a SupervisorJob.
 */
package com.quadaro.gramhaat.activities.tola

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class HouseLocationPickerCoroutineScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
