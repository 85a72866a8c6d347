/*
 * Carries one page of users: totals, page size, current page and navigation flags beside that
 * page's UserData items. All fields are filled from JSON as received and stay null when their key
 * is absent.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtUser {
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null
    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null
    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null
    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null
    @SerializedName("items")
    @Expose
    var items: ArrayList<UserData>? = null
}
