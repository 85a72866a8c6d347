/*
 * Holds one page of pin code results: items are the entries on this page, and totalCount,
 * totalPages, currentPage, pageSize, hasPrevious and hasNext place that page within the full
 * result set.
 */
package com.quadaro.gramhaat.pojo.pincode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class DtPinCode {

    @SerializedName("items")
    @Expose
    var items: ArrayList<PinCodeData>? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null

    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null
}
