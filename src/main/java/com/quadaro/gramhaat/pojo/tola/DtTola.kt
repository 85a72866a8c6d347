/*
 * Gson target for one page of tola records, with the same paging shape as the other Dt page
 * classes and TolaData entries.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtTola {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    /**
     * Count across all pages as reported, not the size of items on this page.
     */
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<TolaData>? = null


}
