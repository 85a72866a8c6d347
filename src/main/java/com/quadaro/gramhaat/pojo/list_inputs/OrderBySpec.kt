package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keys are capitalised ("Field", "Direction"), unlike the lowercase keys in FilterConditions.
 */
class OrderBySpec {
    @SerializedName("Field")
    @Expose
    var field: String? = null
    /**
     * Defaults to "asc" when no direction is set.
     */
    @SerializedName("Direction")
    @Expose
    var direction: String? = "asc"

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setFieldFn") fun setField(value: String?) { this.field = value }
    @JvmName("setDirectionFn") fun setDirection(value: String?) { direction = value }
}
