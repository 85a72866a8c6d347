/*
 * Holds one cash collection record as Gson parses it from JSON: each property takes the key named
 * in its @SerializedName, and @Expose keeps it in play when Gson excludes unannotated fields.
 * Every property starts null and stays null if its key is missing or null in the JSON, so each
 * value needs a null check before use.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable so instances can be written with Java serialization; no values are
 * checked or changed in this class.
 */
class CashCollectionData : Serializable {
    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    /**
     * Each name key has a separate ...Hi key parsed on its own, so either one can be null while
     * the other is set.
     */
    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    /**
     * Read as a Double, so a JSON value of 500 arrives as 500.0; no rounding happens here.
     */
    @SerializedName("collectedAmount")
    @Expose
    var collectedAmount: Double? = null

    /**
     * Kept as the raw JSON string; no date parsing or format check is done.
     */
    @SerializedName("collectedDate")
    @Expose
    var collectedDate: String? = null

    @SerializedName("collectedUserName")
    @Expose
    var collectedUserName: String? = null

    @SerializedName("collectedUserNameHi")
    @Expose
    var collectedUserNameHi: String? = null

    @SerializedName("collectionId")
    @Expose
    var collectionId: Int? = null

    @SerializedName("collectionNo")
    @Expose
    var collectionNo: String? = null

    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null

    @SerializedName("customerMobileNo")
    @Expose
    var customerMobileNo: String? = null

    @SerializedName("customerName")
    @Expose
    var customerName: String? = null

    @SerializedName("customerNameHi")
    @Expose
    var customerNameHi: String? = null

    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null

    @SerializedName("paymentModeName")
    @Expose
    var paymentModeName: String? = null

    @SerializedName("paymentModeNameHi")
    @Expose
    var paymentModeNameHi: String? = null

    /**
     * Typed Any?, so Gson picks the runtime type from the JSON: a string gives String, a number
     * Double, an object a map and an array a list.
     */
    @SerializedName("paymentReceiptTypeName")
    @Expose
    var paymentReceiptTypeName: Any? = null

    @SerializedName("paymentReceiptTypeNameHi")
    @Expose
    var paymentReceiptTypeNameHi: Any? = null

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
     * A String, unlike the Int ids; Gson reads a bare JSON number such as 12 into the text "12".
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

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

    @SerializedName("tolaName")
    @Expose
    var tolaName: String? = null

    @SerializedName("tolaNameHi")
    @Expose
    var tolaNameHi: String? = null

    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null
}
