/*
 * One entry of a document's qualityChecks list: Gson reads the check's type string, its flag and
 * its score, and any of them may be null.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QualityCheck : Serializable {
    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null
    @SerializedName("score")
    @Expose
    var score: Double? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
}
