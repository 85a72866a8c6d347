package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * An empty rules list sends only the default "and" combinator.
 */
class FilterConditions {
    @SerializedName("condition")
    @Expose
    var condition: String? = "and"

    /**
     * Starts as an empty list so rules can be added without a null check.
     */
    @SerializedName("rules")
    @Expose
    var rules: ArrayList<Rule>? = ArrayList()

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setConditionFn") fun setCondition(value: String?) { condition = value }
    @JvmName("setRulesFn") fun setRules(value: ArrayList<Rule>?) { rules = value }
    @JvmName("getRulesFn") fun getRules(): ArrayList<Rule>? = rules
}
