/*
 * Gson target for one page of loan types, with the paging fields and items set straight from the
 * response.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DtLoanType {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    /**
     * Null when the key is absent, unlike a page returned with an empty list.
     */
    @SerializedName("items")
    @Expose
    var items: kotlin.collections.ArrayList<LoanTypeData>? = null

}
