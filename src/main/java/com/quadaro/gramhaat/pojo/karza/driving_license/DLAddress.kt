package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One address of DrivingLicenseResult.address; callers read only the complete address.
 */
class DLAddress {
    @SerializedName("completeAddress")
    @Expose
    var completeAddress: String? = null
}
