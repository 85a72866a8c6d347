/*
 * Gson builds one collection record from JSON: amounts, people, store, payment and workflow
 * fields, plus nested lists of images, products and EMI entries. Because it is Serializable, the
 * whole object graph goes through Java serialization together. CollectionImageData,
 * CollectionProduct, CollectionWorkflowData and EMICollectedData must therefore be Serializable
 * too, or writing fails with NotSerializableException once a list is non-empty or
 * collectionWorkflow is set. No property is computed here, so every value is stored as received
 * and may be null.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.tola.EMICollectedData

import java.io.Serializable
import java.util.ArrayList

class CollectionData :Serializable {
    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null
    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null
    /**
     * Each Hi-suffixed field is its own JSON key, read independently of its unsuffixed partner, so
     * either one may be null while the other is set.
     */
    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null
    /**
     * Amounts are Doubles held exactly as parsed; nothing here checks that collectedAmount agrees
     * with emiAmount, lateFees or outStanding.
     */
    @SerializedName("collectedAmount")
    @Expose
    var collectedAmount: Double? = null
    @SerializedName("collectedBy")
    @Expose
    var collectedBy: Int? = null
    /**
     * Dates are plain Strings with no parsing, so their format is whatever the server sends.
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
    /**
     * A null list means the key was absent or null, while an empty list means the payload sent [].
     */
    @SerializedName("collectionImages")
    @Expose
    var collectionImages: ArrayList<CollectionImageData>? = null
    @SerializedName("collectionNo")
    @Expose
    var collectionNo: String? = null
    @SerializedName("collectionProducts")
    @Expose
    var collectionProducts: ArrayList<CollectionProduct>? = null
    @SerializedName("collectionWorkflow")
    @Expose
    var collectionWorkflow: CollectionWorkflowData? = null
    @SerializedName("currentAddress")
    @Expose
    var currentAddress: String? = null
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
    @SerializedName("emiAmount")
    @Expose
    var emiAmount: Double? = null
    @SerializedName("emiCollected")
    @Expose
    var emiCollected: ArrayList<EMICollectedData>? = null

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
     * As a nullable Boolean this has three states, null, true and false, so test it with == true
     * rather than treating null as false.
     */
    @SerializedName("isPaymentPostERP")
    @Expose
    var isPaymentPostERP: Boolean? = null
    @SerializedName("lateFees")
    @Expose
    var lateFees: Double? = null
    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null
    @SerializedName("outStanding")
    @Expose
    var outStanding: Double? = null
    /**
     * paymentModeId and paymentReceiptTypeId are Ints and their names are separate Strings;
     * nothing keeps an id and its name in step.
     */
    @SerializedName("paymentModeId")
    @Expose
    var paymentModeId: Int? = null
    @SerializedName("paymentModeName")
    @Expose
    var paymentModeName: String? = null

    @SerializedName("paymentModeNameHi")
    @Expose
    var paymentModeNameHi: String? = null
    @SerializedName("paymentReceiptTypeId")
    @Expose
    var paymentReceiptTypeId: Int? = null
    @SerializedName("paymentReceiptTypeName")
    @Expose
    var paymentReceiptTypeName: String? = null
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
     * storeId is a String while the other ids here are Int, so it cannot be compared with them
     * without conversion.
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
    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null
    @SerializedName("transactionId")
    @Expose
    var transactionId: String? = null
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
     * Unlike the fields above, these two start as empty strings, and that value survives only when
     * the key is absent from the JSON.
     */
    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = ""
    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = ""
}
