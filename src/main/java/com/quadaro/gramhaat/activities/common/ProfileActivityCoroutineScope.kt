package com.quadaro.gramhaat.activities.common

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Coroutines launched here run on the IO dispatcher, and a failing one never cancels its siblings.
 */
class ProfileActivityCoroutineScope : CoroutineScope {
    // One supervisor job is built once and kept for the scope's whole life
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
