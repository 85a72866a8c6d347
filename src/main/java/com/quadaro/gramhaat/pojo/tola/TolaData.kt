/*
 * Summary record of one tola as Gson reads it: id and number, location text, the users and store
 * involved, status flags and text, a total amount and one image reference. Each person or store
 * name has a paired field with the suffix Hi that holds a second value for the same item. The last
 * four fields default to empty strings, while all others start null. Serializable allows the whole
 * object to be Java-serialised.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TolaData: Serializable {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    /**
     * Dates stay raw strings, and nothing here parses them or checks their format.
     */
    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * These flags are nullable, so a missing key leaves null, which is neither true nor false; a
     * test such as isCompleted == true treats null as not completed.
     */
    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean? = null

    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null

    @SerializedName("isForeClose")
    @Expose
    var isForeClose: Boolean? = null

    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * Held as a String, so a quoted value with leading zeros keeps them.
     */
    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("remark")
    @Expose
    var remark: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusName")
    @Expose
    var statusName: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    /**
     * Unlike the other ids, storeId is a String rather than an Int.
     */
    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: String? = null

    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    /**
     * Held as a Double, so sums of amounts can carry binary rounding error.
     */
    @SerializedName("totalAmount")
    @Expose
    var totalAmount: Double? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null

    /**
     * These four start as empty strings, and an absent key leaves them empty, but an explicit JSON
     * null still sets them to null.
     */
    @SerializedName("otherStatusName")
    @Expose
    var otherStatusName: String? = ""

    @SerializedName("otherStatusNameHi")
    @Expose
    var otherStatusNameHi: String? = ""

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = ""

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = ""
}
