/*
 * Holds a response payload that pairs a list of company entries with a token and a usersTableID,
 * each filled by Gson from its JSON key.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCompany {
    @SerializedName("companyDto")
    @Expose
    var companyDto: ArrayList<CompanyData>? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("usersTableID")
    @Expose
    var usersTableID: String? = null
}
