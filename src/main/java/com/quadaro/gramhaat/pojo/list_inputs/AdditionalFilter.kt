package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Element of QuerySpecsPojo.additionalFilters. Keys are capitalised like the rest of QuerySpecsPojo,
 * e.g. {"Key": "RoleId", "FilterValues": ["3"]}.
 */
class AdditionalFilter {
    @SerializedName("Key")
    @Expose
    var key: String? = null

    @SerializedName("FilterValues")
    @Expose
    var filterValues: ArrayList<String>? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setKeyFn") fun setKey(value: String?) { key = value }
    @JvmName("setFilterValuesFn") fun setFilterValues(value: ArrayList<String>?) { filterValues = value }
    @JvmName("getFilterValuesFn") fun getFilterValues(): ArrayList<String>? = filterValues
}
