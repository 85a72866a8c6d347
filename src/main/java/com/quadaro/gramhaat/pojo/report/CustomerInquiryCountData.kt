package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Row of the customer inquiry count report. "cancelledInquries" is spelt as the callers and the
 * response spell it.
 */
class CustomerInquiryCountData {
    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null

    @SerializedName("totalInquiries")
    @Expose
    var totalInquiries: Int? = null

    @SerializedName("inquiriesDone")
    @Expose
    var inquiriesDone: Int? = null

    @SerializedName("pendingInquiries")
    @Expose
    var pendingInquiries: Int? = null

    @SerializedName("cancelledInquries")
    @Expose
    var cancelledInquries: Int? = null
}
