package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * One filter rule of FilterConditions.rules, in the same lowercase keys as its parent. A leaf sets
 * field, operator ("eq", "contains", "gte", "lte") and value; a group sets condition ("and"/"or") and
 * nested rules instead. Unset fields stay null and Gson leaves them out.
 */
class Rule {
    @SerializedName("field")
    @Expose
    var field: String? = null

    @SerializedName("operator")
    @Expose
    var operator: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("condition")
    @Expose
    var condition: String? = null

    @SerializedName("rules")
    @Expose
    var rules: ArrayList<Rule>? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setFieldFn") fun setField(value: String?) { this.field = value }
    @JvmName("setOperatorFn") fun setOperator(value: String?) { this.operator = value }
    @JvmName("setValueFn") fun setValue(value: String?) { this.value = value }
}
