/*
 * Holds one page of payment mode items with paging counters as Gson reads them, and adds a
 * getItems function that Java reaches under another name.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtPaymentMode {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    /**
     * The getItems function at the end returns this same list object, not a copy, and returns null
     * when the key was absent; Java code sees it as getItemsFn.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<PaymentModeData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getItemsFn") fun getItems(): ArrayList<PaymentModeData>? = items
}
