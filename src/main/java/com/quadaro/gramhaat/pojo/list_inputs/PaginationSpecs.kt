package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * These defaults apply when a field is left unset. Page starts at 1 and the limit is 10, so page 2
 * covers rows 11 to 20.
 */
class PaginationSpecs {

    @SerializedName("PaginationRequired")
    @Expose
    var paginationRequired: Boolean? = false

    // Same flag under the name some callers write; no field of its own, so the wire form is unchanged.
    var isPaginationRequired: Boolean?
        get() = paginationRequired
        @JvmName("setIsPaginationRequired") set(value) { paginationRequired = value }

    @SerializedName("Page")
    @Expose
    var page: Int? = 1

    @SerializedName("Limit")
    @Expose
    var limit: Int? = 10

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setPageFn") fun setPage(value: Int?) { page = value }
    @JvmName("setLimitFn") fun setLimit(value: Int?) { limit = value }
    @JvmName("setPaginationRequiredFn") fun setPaginationRequired(value: Boolean?) { paginationRequired = value }
}
