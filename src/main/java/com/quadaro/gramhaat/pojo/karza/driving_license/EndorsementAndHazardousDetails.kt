/*
 * Endorsement and hazardous details nested in a licence result. The offices, the reason, the last
 * endorsement date and the hill and hazardous validity ends are all raw nullable strings with no
 * date parsing, so callers must format or compare them themselves.
 */
package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EndorsementAndHazardousDetails {
    @SerializedName("lastEndorsedOffice")
    @Expose
    var lastEndorsedOffice: String? = null

    @SerializedName("endorsementReason")
    @Expose
    var endorsementReason: String? = null

    @SerializedName("hillValidTill")
    @Expose
    var hillValidTill: String? = null

    @SerializedName("initialIssuingOffice")
    @Expose
    var initialIssuingOffice: String? = null

    @SerializedName("lastEndorsementDate")
    @Expose
    var lastEndorsementDate: String? = null

    @SerializedName("hazardousValidTill")
    @Expose
    var hazardousValidTill: String? = null

}
