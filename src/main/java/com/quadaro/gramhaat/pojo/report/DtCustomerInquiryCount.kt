/*
 * Holds one page of customer inquiry count rows decoded by Gson, with the current page, page size,
 * totals and the previous and next flags.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCustomerInquiryCount {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    /**
     * Boxed Boolean, so a missing key leaves null rather than false.
     */
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<CustomerInquiryCountData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
}
