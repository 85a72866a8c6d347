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

}
