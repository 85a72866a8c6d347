/*
 * Gson target for one page of KYC document types; the paging counters and flags are stored as
 * received, never computed or cross-checked against each other.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DtKYCDocumentType {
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
     * kotlin.collections.ArrayList aliases java.util.ArrayList, the list type the other page
     * classes use.
     */
    @SerializedName("items")
    @Expose
    var items: kotlin.collections.ArrayList<KYCDocumentData>? = null

}
