/*
 * Carries one page of roles: paging counters and hasPrevious/hasNext flags beside that page's
 * RoleData items. Gson copies every value as sent, and the flags are not derived from currentPage
 * or totalPages here.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtRole {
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
    var items: ArrayList<RoleData>? = null
}
