/*
 * One entry of a licence's covDetails list, pairing a cov string with its issue-date string.
 */
package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DLCovDetail {

    @SerializedName("cov")
    @Expose
    var cov: String? = null

    @SerializedName("issueDate")
    @Expose
    var issueDate: String? = null

}
