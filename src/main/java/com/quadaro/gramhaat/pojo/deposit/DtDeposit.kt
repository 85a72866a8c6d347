/*
 * Gson-mapped page of deposits, carried as DepositListPojo.data; items holds the DepositData rows,
 * and the other fields place this page within the full result set.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtDeposit {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    /**
     * hasNext and hasPrevious are taken as sent, and nothing here derives them from currentPage
     * and totalPages.
     */
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<DepositData>? = null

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
