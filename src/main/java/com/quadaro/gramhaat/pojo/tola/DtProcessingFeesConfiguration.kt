/*
 * Gson target for one page of processing fee configurations; Gson fills the fields by reflection
 * and the class has no logic of its own.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtProcessingFeesConfiguration {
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

    /**
     * Read as sent, not derived from currentPage and totalPages.
     */
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<ProcessingFeesConfigurationData>? = null
}
