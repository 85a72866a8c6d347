/*
 * Supplies a coroutine scope on the IO dispatcher, building a new SupervisorJob on every access.
 */
package com.quadaro.gramhaat.fragments

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class DashboardCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext get() = SupervisorJob() + Dispatchers.IO
}
