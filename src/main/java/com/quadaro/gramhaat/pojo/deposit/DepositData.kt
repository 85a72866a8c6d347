/*
 * Holds one deposit record as parsed by Gson, with its uploaded images and workflow carried as
 * nested objects. Properties start null and stay null for absent keys, and the nested types are
 * parsed by the same rules into their own classes.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DepositData : Serializable {
    @SerializedName("accountNumber")
    @Expose
    var accountNumber: String? = null

    /**
     * A Double, so a JSON value like 1500 is read as 1500.0.
     */
    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("bank")
    @Expose
    var bank: String? = null

    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = null

    /**
     * Parsed element by element into DepositImageData; an empty JSON array gives an empty list
     * while a missing key leaves null, so both cases need handling.
     */
    @SerializedName("depositImages")
    @Expose
    var depositImages: ArrayList<DepositImageData>? = null

    /**
     * A single nested object, not a list; null when the key is absent.
     */
    @SerializedName("depositWorkflow")
    @Expose
    var depositWorkflow: DepositWorkflowData? = null

    @SerializedName("depositedById")
    @Expose
    var depositedById: Int? = null

    @SerializedName("depositedByUserName")
    @Expose
    var depositedByUserName: String? = null

    @SerializedName("depositedByUserNameHi")
    @Expose
    var depositedByUserNameHi: String? = null

    /**
     * docDate and docNo, like the other date keys, are kept as sent with no parsing.
     */
    @SerializedName("docDate")
    @Expose
    var docDate: String? = null

    @SerializedName("docNo")
    @Expose
    var docNo: String? = null

    /**
     * documentTypeId and documentTypeName come from separate keys; nothing here keeps them in
     * step.
     */
    @SerializedName("documentTypeId")
    @Expose
    var documentTypeId: Int? = null

    @SerializedName("documentTypeName")
    @Expose
    var documentTypeName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = null

    /**
     * status and statusName are both raw strings; no mapping between them is done in this class.
     */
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
     * A String, unlike the Int ids; a bare JSON number is read as its text.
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
