/*
 * Holds one page of states as the server returns it: items carries the StateData rows, and the
 * other fields describe paging.
 */
package com.quadaro.gramhaat.pojo.state

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DtState {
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
     * Nothing here checks that the paging numbers match items, so iterate by the list's own size.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<StateData>? = null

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
