package com.quadaro.gramhaat.activities.common

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Coroutines launched here run on the IO dispatcher, and a failing one never cancels its siblings.
 */
class ProfileActivityCoroutineScope : CoroutineScope {
    // A fresh supervisor job is built on every access
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
