/*
 * Holds one page of ProductIncentiveCountData rows decoded by Gson; ProductIncentiveCountListPojo
 * carries it under data, next to its alerts, message and status fields.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtProductIncentiveCount {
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
     * Each element maps one JSON object in the items array to a ProductIncentiveCountData.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<ProductIncentiveCountData>? = null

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
