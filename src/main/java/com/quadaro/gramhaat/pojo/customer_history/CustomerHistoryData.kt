/*
 * Holds one customer history record as Gson maps it from JSON, keyed by each @SerializedName.
 * Besides the customer's own details, it carries the ids and names of several linked users, the
 * store, the tola, and a set of status flags, all kept as received with no checks between them. It
 * is Serializable, so an instance can go through Java serialization as long as every field value
 * is itself serializable.
 */
package com.quadaro.gramhaat.pojo.customer_history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomerHistoryData : Serializable {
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

    @SerializedName("currentAddress")
    @Expose
    var currentAddress: String? = null

    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null

    @SerializedName("customerEmailId")
    @Expose
    var customerEmailId: String? = null

    @SerializedName("customerMobileNo")
    @Expose
    var customerMobileNo: String? = null

    @SerializedName("customerName")
    @Expose
    var customerName: String? = null

    @SerializedName("customerNameHi")
    @Expose
    var customerNameHi: String? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    /**
     * The four flags are independent Booleans, each null when absent. None is derived from status
     * or statusName, and nothing here prevents contradictory combinations.
     */
    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean? = null

    @SerializedName("isCustomerPostedInERP")
    @Expose
    var isCustomerPostedInERP: Boolean? = null

    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null

    @SerializedName("isForeClose")
    @Expose
    var isForeClose: Boolean? = null

    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null

    @SerializedName("permenantAddress")
    @Expose
    var permenantAddress: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    /**
     * Typed Any, so Gson stores whatever shape the JSON holds here, for example a String for a
     * JSON string or a Double for a number, and it needs a type check before use. If the value is
     * not Serializable, Java serialization of the whole record fails.
     */
    @SerializedName("stateName")
    @Expose
    var stateName: Any? = null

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
     * storeId is a String while the ids beside it are Ints, so comparing it with a numeric id
     * needs a conversion first.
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

    @SerializedName("tolaName")
    @Expose
    var tolaName: String? = null

    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    /**
     * A Double, so sums of amounts can carry floating-point rounding.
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
     * These four start as the empty string rather than null, and a missing key leaves that in
     * place. The dates stay plain strings and are not parsed here.
     */
    @SerializedName("otherStatusName")
    @Expose
    var otherStatusName: String? = ""

    @SerializedName("otherStatusNameHi")
    @Expose
    var otherStatusNameHi: String? = ""

    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = ""

    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = ""
}
