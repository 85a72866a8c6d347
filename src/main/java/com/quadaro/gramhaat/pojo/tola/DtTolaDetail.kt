/*
 * Gson target for a single tola's full record: identity and place, assigned users, store,
 * workflow, agreement and its list of detail rows. Nested objects map through their own classes in
 * the same way. Unlike some sibling records it is not Serializable. The last five fields default
 * to empty strings or false instead of null, and those defaults hold only when the key is missing
 * from the JSON.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtTolaDetail {


    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    /**
     * Each user, store and location id is paired with name fields; nothing here keeps a pair
     * consistent, both come from the response.
     */
    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    /**
     * Fields ending in Hi are separate keys read independently, so one can be null while its
     * partner is set.
     */
    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null

    @SerializedName("remark")
    @Expose
    var remark: String? = null

    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean? = null

    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null

    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    @SerializedName("tolaCreationDate")
    @Expose
    var tolaCreationDate: String? = null

    /**
     * Typed String unlike the other ids; Gson reads a JSON number here as its text, so 12 becomes
     * "12".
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

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("createdBy")
    @Expose
    var createdBy: Int? = null

    @SerializedName("createdByName")
    @Expose
    var createdByName: String? = null

    /**
     * collectionDay and collectionDate are independent keys, and the date stays unparsed text.
     */
    @SerializedName("collectionDay")
    @Expose
    var collectionDay: Int? = null

    @SerializedName("collectionDate")
    @Expose
    var collectionDate: String? = null

    @SerializedName("tolaWorkflow")
    @Expose
    var tolaWorkflow: TolaWorkflowData? = null

    @SerializedName("tolaAgreement")
    @Expose
    var tolaAgreement: TolaAgreementData? = null

    /**
     * Null if the key is absent; otherwise the detail rows, each mapped through TolaDetailData.
     */
    @SerializedName("tolaDetails")
    @Expose
    var tolaDetails: ArrayList<TolaDetailData>? = null

    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null

    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null


    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusName")
    @Expose
    var statusName: String? = null

    /**
     * Typed Any, so Gson picks the Kotlin type from the JSON: a string gives String, a number
     * gives Double, an object gives a map.
     */
    @SerializedName("nameHi")
    @Expose
    var nameHi: Any? = null

    @SerializedName("otherStatusName")
    @Expose
    var otherStatusName: String? = ""

    @SerializedName("otherStatusNameHi")
    @Expose
    var otherStatusNameHi: String? = ""

    /**
     * False rather than null when the key is absent.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = ""

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = ""

}
