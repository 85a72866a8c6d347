/*
 * Describes one list query covering deleted-row inclusion, pagination, filter rules, ordering,
 * extra filters and display columns, each pre-filled so a new instance serializes a complete
 * default. By default that means no deleted rows, pagination off at page 1 with limit 10, an "and"
 * condition with no rules, and empty lists.
 */
package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class QuerySpecsPojo {

    @SerializedName("IncludeDeleted")
    @Expose
    var includeDeleted: Boolean? = false

    /**
     * Under Gson's default settings, setting this or filterConditions to null drops the key from
     * the JSON instead of sending empty specs.
     */
    @SerializedName("PaginationSpecs")
    @Expose
    var paginationSpecs: PaginationSpecs? = PaginationSpecs()

    @SerializedName("FilterConditions")
    @Expose
    var filterConditions: FilterConditions? = FilterConditions()

    @SerializedName("OrderBySpecs")
    @Expose
    var orderBySpecs: ArrayList<OrderBySpec> = ArrayList()

    @SerializedName("AdditionalFilters")
    @Expose
    var additionalFilters: ArrayList<AdditionalFilter>? = ArrayList()

    @SerializedName("DisplayColumns")
    @Expose
    var displayColumns: ArrayList<String>? = ArrayList()

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setFilterConditionsFn") fun setFilterConditions(value: FilterConditions?) { filterConditions = value }
    @JvmName("setPaginationSpecsFn") fun setPaginationSpecs(value: PaginationSpecs?) { paginationSpecs = value }
    @JvmName("setAdditionalFiltersFn") fun setAdditionalFilters(value: ArrayList<AdditionalFilter>?) { additionalFilters = value }
    @JvmName("getAdditionalFiltersFn") fun getAdditionalFilters(): ArrayList<AdditionalFilter>? = additionalFilters
    @JvmName("getOrderBySpecsFn") fun getOrderBySpecs(): ArrayList<OrderBySpec> = orderBySpecs
}
