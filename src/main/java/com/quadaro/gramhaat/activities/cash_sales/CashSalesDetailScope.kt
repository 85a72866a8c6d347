/*
 * Supplies a coroutine scope on the IO dispatcher whose supervisor job keeps one failed child from
 * cancelling the others.
 */
package com.quadaro.gramhaat.activities.cash_sales

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CashSalesDetailScope : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO
}
