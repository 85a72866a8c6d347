/*
 * Holds one page of inquiries as Gson reads it, with the items list and the paging counters. A
 * missing counter reads as null rather than zero, so check for null before comparing pages.
 */
package com.quadaro.gramhaat.pojo.inquiry

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DtInquiry {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<InquiryData>? = null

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
