/*
 * Gson-mapped record of one cash sale: its store, number, date, stage and status, total, customer
 * contact and address, the people tied to it by id and name in two language variants, ERP posting
 * and delivery flags, and timestamps. Every field is nullable and Gson fills it by JSON key, so a
 * key missing from the reply leaves the initializer value in place. Serializable lets the whole
 * record be written with Java serialization.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CashSalesData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    @SerializedName("cashSalesNo")
    @Expose
    var cashSalesNo: String? = null

    @SerializedName("cashSalesDate")
    @Expose
    var cashSalesDate: String? = null

    @SerializedName("stage")
    @Expose
    var stage: Int? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * Held as Double, so the amount is binary floating point: a JSON value such as 10.1 is stored
     * as the nearest double, not exactly.
     */
    @SerializedName("totalAmount")
    @Expose
    var totalAmount: Double? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    @SerializedName("isCustomerPostedInERP")
    @Expose
    var isCustomerPostedInERP: Boolean? = null

    @SerializedName("isSOPostedInERP")
    @Expose
    var isSOPostedInERP: Boolean? = null

    @SerializedName("remark")
    @Expose
    var remark: String? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    /**
     * Typed Any, so Gson picks the runtime type from the JSON token: a string yields String, a
     * number Double, an object a map, and null leaves null; callers must check the type before
     * use.
     */
    @SerializedName("stateName")
    @Expose
    var stateName: Any? = null

    @SerializedName("statusName")
    @Expose
    var statusName: String? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null

    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("emailId")
    @Expose
    var emailId: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: String? = null

    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null

    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null

    /**
     * Typed Any like stateName, so its runtime type also follows the JSON token it came from.
     */
    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: Any? = null

    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null

    /**
     * Starts as an empty string rather than null, but it stays empty only when the key is absent;
     * an explicit JSON null overwrites it with null, so callers still need a null check.
     */
    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = ""

    /**
     * Follows the same default rule as createdDate.
     */
    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = ""
}
