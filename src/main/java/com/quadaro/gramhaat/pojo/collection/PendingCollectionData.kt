/*
 * Holds one pending-collection record that Gson fills from JSON: loan, customer, store and tola
 * details, the installment due, the users tied to it and an uploaded image. Every property starts
 * null and stays null when its key is missing, and Serializable lets a record be written with Java
 * serialization.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PendingCollectionData : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null

    @SerializedName("customerName")
    @Expose
    var customerName: String? = null

    @SerializedName("customerNameHi")
    @Expose
    var customerNameHi: String? = null

    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null

    @SerializedName("customerMobileNo")
    @Expose
    var customerMobileNo: String? = null

    /**
     * This id is held as text, unlike the Int ids further down.
     */
    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: String? = null

    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    @SerializedName("tolaName")
    @Expose
    var tolaName: String? = null

    /**
     * Typed Any?, so Gson stores a JSON string as String, a number as Double and an object as a
     * map.
     */
    @SerializedName("tolaNameHi")
    @Expose
    var tolaNameHi: Any? = null

    /**
     * Kept as the raw text that was sent, because Gson does no date parsing for a String field.
     */
    @SerializedName("installmentDate")
    @Expose
    var installmentDate: String? = null

    /**
     * A JSON 500 arrives here as 500.0.
     */
    @SerializedName("installmentAmount")
    @Expose
    var installmentAmount: Double? = null

    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    /**
     * Also Any?, so a JSON true arrives as Boolean and a JSON 1 arrives as the Double 1.0.
     */
    @SerializedName("isPaymentPostERP")
    @Expose
    var isPaymentPostERP: Any? = null

}
